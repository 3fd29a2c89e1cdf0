/*
 * Builds an activation-code panel: a blue vertical box holding a title, a thin white divider, a
 * single-line input and a bottom strip with the activation button centred and a clickable hint
 * text in the bottom-right corner. The box size is a fraction of the inherited screen size, chosen
 * by device type and orientation, and initContentView sizes its rows from the box height. Callers
 * read the entered code and hook up the button through the two getters.
 */
package com.ralvevia.tc.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevia.core.res.CfllResConfiguration;
import com.ralvevia.core.tools.CfllResourceUtil;
import com.ralvevia.tc.ui.view.base.BaseLinearLayout;

public class ActivationCodeView extends BaseLinearLayout{

	private Button jihuo;
	private EditText et;
	private LinearLayout conLayout;
	public ActivationCodeView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		conLayout = new LinearLayout(mContext);
		conLayout.setOrientation(LinearLayout.VERTICAL);
		conLayout.setBackgroundColor(Color.rgb(45, 110, 214));

		// There are four cases from isPhone and isPortrait; a portrait phone at 1080 by 1920 gets
		// (int)972.0 by (int)768.0, that is 972 by 768.
		int width, height;
		if(isPhone){
			if(isPortrait){
				width = (int) (mWidth*0.90);
				height = (int) (mHeight*0.40);
			}else{
				width = (int) (mWidth*0.55);
				height = (int) (mHeight*0.55);
			}
		}else{
			if(isPortrait){
				width = (int) (mWidth*0.70);
				height = (int) (mHeight*0.20);
			}else{
				width = (int) (mWidth*0.35);
				height = (int) (mHeight*0.30);
			}
		}
		
		LayoutParams params = new LayoutParams(width, height);
		addView(conLayout, params);

		initContentView(conLayout, width, height);
	}

	private void initContentView(LinearLayout conLayout2, int pWidth, int pHeight) {
		TextView title = new TextView(mContext);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setText(CfllResourceUtil.findStringByName(mContext, "hint_activation_title"));

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = marginSize / 2;
		conLayout2.addView(title, params);

		ImageView line = new ImageView(mContext);
		line.setBackgroundColor(Color.WHITE);
		
		// The divider is 2 percent of the panel height, so 768 gives (int)15.36 = 15 pixels;
		// phones get wider margins around it than tablets do.
		int height = (int) (pHeight *0.02);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		if(isPhone){
			params.setMargins(0, marginSize, 0, marginSize);
		}else{
			params.setMargins(0, marginSize / 4, 0, marginSize / 4);
		}
		
		conLayout2.addView(line, params);

		et = new EditText(mContext);
		et.setSingleLine();
		et.setHint(CfllResourceUtil.findStringByName(mContext, "hint_activation_title"));
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(isPhone){
			params.setMargins(marginSize, marginSize, marginSize, marginSize);
		}else{
			params.setMargins(marginSize, marginSize / 4, marginSize, marginSize / 4);
		}
		conLayout2.addView(et, params);

		RelativeLayout bottom = new RelativeLayout(mContext);
		// The bottom strip is a quarter of the panel height. The button is 75 percent of the strip
		// in portrait and 90 percent in landscape, and 2.57 times as wide as it is tall. For a
		// panel of 768, that gives a 192 strip, a 144 portrait button and a width of (int)370.08 =
		// 370.
		height = (int) (pHeight *0.25);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		conLayout2.addView(bottom, params);

		jihuo = new Button(mContext);
		jihuo.setBackgroundResource(CfllResourceUtil.findDrawableIdByName(mContext, "cfll_activition_btn"));
		if(isPortrait){
			height = (int) (height*0.75);
		}else{
			height = (int) (height*0.9);
		}
		int width = (int) (height*2.57);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		// The button is centred in the strip, while the hint text added next is aligned to the
		// strip's bottom-right corner with a right margin.
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottom.addView(jihuo, param);

		TextView want = new TextView(mContext);
		want.setTextColor(Color.WHITE);
		want.setText(CfllResourceUtil.findStringByName(mContext, "hint_activation_require"));
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param1.rightMargin = marginSize;

		bottom.addView(want, param1);
		// Tapping the hint fires an ACTION_VIEW intent whose URI is a fixed prefix with the game
		// code from CfllResConfiguration appended; Android chooses the activity that handles it.
		want.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("llzb-disabled:xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" + CfllResConfiguration.getGameCode(mContext));
				intent.setData(content_url);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * This class gives the button no click listener, so the caller has to attach one.
	 */
	public Button getJihuo() {
		return jihuo;
	}

	public EditText getActivationEditText() {
		return et;
	}

}

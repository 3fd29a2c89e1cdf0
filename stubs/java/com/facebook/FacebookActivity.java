/* Stand-in for the Facebook SDK's FacebookActivity (com.facebook), here the feed dialog that
   ShareDialog opens: it shows the post (name, caption, description, link, picture) with Post and
   Cancel. Post keeps the post in this process (posts()) and answers its post id; Cancel answers
   RESULT_CANCELED; a post without a link is refused with an error, as Facebook refuses it. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FacebookActivity extends Activity {
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CAPTION = "caption";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_PICTURE = "picture";
    public static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";
    public static final String EXTRA_ERROR = "error";

    /**
     * This list is the stub's own record, not part of the real activity. It lives for the whole
     * process, so posts and their numbering carry over between tests.
     */
    private static final List<String> POSTS = new ArrayList<>();

    /** Posts made in this process, each as "postId name | caption | description | link | picture". */
    public static synchronized List<String> posts() {
        return new ArrayList<>(POSTS);
    }

    /**
     * Builds its own page from the intent's extras, whereas the real FacebookActivity hosts the
     * SDK's own login and share screens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.setPadding(16, 16, 16, 16);
        TextView title = text("Share on Facebook", 18, Color.WHITE);
        title.setBackgroundColor(Color.rgb(59, 89, 152));
        title.setPadding(12, 12, 12, 12);
        page.addView(title);
        TextView name = text(in.getStringExtra(EXTRA_NAME), 16, Color.BLACK);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        page.addView(name);
        page.addView(text(in.getStringExtra(EXTRA_CAPTION), 13, Color.DKGRAY));
        page.addView(text(in.getStringExtra(EXTRA_DESCRIPTION), 13, Color.DKGRAY));
        page.addView(text(in.getStringExtra(EXTRA_LINK), 12, Color.rgb(59, 89, 152)));
        page.addView(text(in.getStringExtra(EXTRA_PICTURE), 12, Color.GRAY));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button post = new Button(this);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(in);
            }
        });
        buttons.addView(cancel);
        buttons.addView(post);
        page.addView(buttons);
        setContentView(page);
    }

    private TextView text(String value, int size, int color) {
        TextView view = new TextView(this);
        view.setText(value == null ? "" : value);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    private void post(Intent in) {
        Intent answer = new Intent();
        String link = in.getStringExtra(EXTRA_LINK);
        if (TextUtils.isEmpty(link)) {
            answer.putExtra(EXTRA_ERROR, "a feed post needs a link");
            setResult(RESULT_FIRST_USER, answer);
            finish();
            return;
        }
        String postId;
        synchronized (FacebookActivity.class) {
            postId = "post_" + (POSTS.size() + 1);
            POSTS.add(postId + " " + in.getStringExtra(EXTRA_NAME) + " | " + in.getStringExtra(EXTRA_CAPTION) + " | "
                    + in.getStringExtra(EXTRA_DESCRIPTION) + " | " + link + " | " + in.getStringExtra(EXTRA_PICTURE));
        }
        answer.putExtra(EXTRA_POST_ID, postId);
        setResult(RESULT_OK, answer);
        finish();
    }
}

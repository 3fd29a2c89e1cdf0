/* Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): show() opens the stand-in
   FacebookActivity, a feed dialog where the player posts or cancels; its result reaches the
   registered FacebookCallback through CallbackManager.onActivityResult. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareFeedContent;

public class ShareDialog {
    /** The real SDK's request code offset for sharing (0xface + 3). */
    static final int REQUEST_CODE = 0xface + 3;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the real dialog, this only works with a manager from CallbackManager.Factory.create,
     * since any other CallbackManager fails the cast to Impl.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(FacebookActivity.EXTRA_POST_ID) != null) {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException(data == null ? "share failed" : data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                }
            }
        });
    }

    /**
     * Takes only ShareFeedContent, where the real show accepts any ShareContent.
     */
    public void show(ShareFeedContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_LINK, content.getLink());
        intent.putExtra(FacebookActivity.EXTRA_NAME, content.getLinkName());
        intent.putExtra(FacebookActivity.EXTRA_CAPTION, content.getLinkCaption());
        intent.putExtra(FacebookActivity.EXTRA_DESCRIPTION, content.getLinkDescription());
        intent.putExtra(FacebookActivity.EXTRA_PICTURE, content.getPicture());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

/* Stand-in for Unity's host activity (com.unity3d.player.UnityPlayerActivity): a plain Activity
   so the game activities can start without the Unity engine. Its screen only names the stand-in. */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Unity player stand-in: " + getClass().getName());
        setContentView(view);
    }
}

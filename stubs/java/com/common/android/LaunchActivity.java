/*
 * Stand-in for the game engine's launch activity: the hooks the game's activity overrides
 * (getDebugMode, isMultipleTouch) and a plain view where the engine would draw the game.
 */
package com.common.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LaunchActivity extends Activity {
    private static final String TAG = "LaunchActivity";

    public boolean getDebugMode() {
        return false;
    }

    public boolean isMultipleTouch() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout gameView = new FrameLayout(this);
        gameView.setBackgroundColor(Color.rgb(40, 60, 110));
        TextView label = new TextView(this);
        label.setText("game view (engine stand-in)");
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        gameView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(gameView);
        Log.i(TAG, "engine started, debug=" + getDebugMode());
    }
}

package com.google.unity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for GoogleUnityActivity of the Google VR SDK for Unity (part of the engine's SDK, which
 * is not served). A plain Activity whose content is a FrameLayout, the "GVR layout" that the Unity
 * player screens add their own views to. No engine or VR view runs in it.
 */
public class GoogleUnityActivity extends Activity {

    private FrameLayout mGvrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGvrLayout = new FrameLayout(this);
        setContentView(mGvrLayout);
    }

    /**
     * The root layout of the screen; null before onCreate.
     */
    public FrameLayout getGvrLayout() {
        return mGvrLayout;
    }
}

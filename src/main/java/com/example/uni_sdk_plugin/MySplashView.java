/*
 * Builds the splash overlay that a uni mini-program host shows while an app starts. The overlay is
 * a white full-size frame with a close button pinned top-right below the status bar and a pulsing
 * indicator in the centre. getSplashView creates the frame and keeps it in a field, and
 * onCloseSplash later removes that same instance from whatever parent it is given, so
 * getSplashView must run first.
 */
package com.example.uni_sdk_plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.wang.avi.AVLoadingIndicatorView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class MySplashView implements IDCUniMPAppSplashView {
    Context mContext;
    /**
     * Kept between calls so that onCloseSplash removes exactly the frame returned by
     * getSplashView.
     */
    FrameLayout splashView;

    @Override
    public View getSplashView(Context context,
                              String appid, String appVers, String runtimeVers)  {
        mContext = context;
        splashView = new FrameLayout(context);
        splashView.setBackgroundColor(Color.WHITE);

        ImageButton imageButton = new ImageButton(context);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setImageResource(com.example.uni_sdk_plugin.R.drawable.close);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        // Tapping close finishes the activity behind the given context, so that context has to be
        // an Activity for the cast to succeed.
        imageButton.setOnClickListener(v -> {
            ((Activity) context).finish();
        });
        // Sizes are raw pixels, not dp, so the 120 by 120 button takes up less physical space on
        // denser screens.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(120, 120);
        lp1.gravity = Gravity.RIGHT | Gravity.TOP;
        // Pushes the button below a status bar that may be drawn over the content; when the height
        // is 0 the button sits at the very top.
        lp1.topMargin = getStatusBarHeight(context);
        splashView.addView(imageButton, lp1);

        AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(context);
        progressView.setIndicator("BallPulseIndicator");
        progressView.setIndicatorColor(Color.parseColor("#FF4081"));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(100, 100);
        lp2.gravity = Gravity.CENTER;
        splashView.addView(progressView, lp2);

        return splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup viewGroup) {
        // A null parent is skipped and nothing is removed.
        if (viewGroup != null) {
            viewGroup.removeView(splashView);
        }
    }

    public int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the method then returns
        // 0 instead of throwing.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}

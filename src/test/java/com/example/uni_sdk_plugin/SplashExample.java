package com.example.uni_sdk_plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the mini-program SDK's part with MySplashView: asks for the splash of an app, shows it,
 * then closes it. Run: mvn -q test -Dtest=SplashExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {

    @Test
    public void showAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        MySplashView splash = new MySplashView();
        View view = splash.getSplashView(activity, "__UNI__A1B2C3", "1.0.0", "4.0");
        content.addView(view);
        FrameLayout frame = (FrameLayout) view;
        FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams();
        AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) frame.getChildAt(1);
        System.out.printf("splash frame, background #%08X, %d views%n",
                ((android.graphics.drawable.ColorDrawable) frame.getBackground()).getColor(), frame.getChildCount());
        System.out.printf("close button %dx%d, top right, top margin %d px (the status bar)%n", close.width, close.height, close.topMargin);
        System.out.printf("indicator %s in #%08X, centred%n", indicator.getIndicator(), indicator.getIndicatorColor());
        splash.onCloseSplash(content);
        System.out.println("after onCloseSplash the splash is " + (view.getParent() == null ? "gone" : "still shown"));
    }
}

package com.example.uni_sdk_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySplashViewTest {

    @Test
    public void splashShowsCloseAndIndicatorAndIsRemovedOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        MySplashView splash = new MySplashView();
        FrameLayout view = (FrameLayout) splash.getSplashView(activity, "__UNI__A1B2C3", "1.0.0", "4.0");
        content.addView(view);
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());

        ImageButton close = (ImageButton) view.getChildAt(0);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) close.getLayoutParams();
        Resources res = activity.getResources();
        assertEquals(Gravity.RIGHT | Gravity.TOP, closeParams.gravity);
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), closeParams.topMargin);
        assertNotNull(close.getDrawable());

        AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) view.getChildAt(1);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity);
        assertEquals(Color.parseColor("#FF4081"), indicator.getIndicatorColor());

        splash.onCloseSplash(null);
        assertEquals(content, view.getParent());
        splash.onCloseSplash(content);
        assertNull(view.getParent());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}

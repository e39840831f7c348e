package com.norravan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeStartsTheEngine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertNull(main.getFlutterEngine());
        assertEquals(PrivacyActivity.class.getName(), started(main));

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.agreeButton).performClick();
        assertTrue(PreferenceManager.getBoolean(app, "privacy_accepted"));
        assertEquals(MainActivity.class.getName(), started(privacy));
        assertTrue(privacy.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNotNull(again.getFlutterEngine());
    }

    @Test
    public void disagreeShowsTheConfirmPanelWhereDisagreeClosesAndAgreeAccepts() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(View.GONE, privacy.findViewById(R.id.make_sure).getVisibility());
        privacy.findViewById(R.id.disagreeButton).performClick();
        assertEquals(View.GONE, privacy.findViewById(R.id.license_layout).getVisibility());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.make_sure).getVisibility());
        privacy.findViewById(R.id.disagree_btn).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(started(privacy));
        assertFalse(PreferenceManager.getBoolean(app, "privacy_accepted"));

        PrivacyActivity second = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        second.findViewById(R.id.disagreeButton).performClick();
        second.findViewById(R.id.agree_btn).performClick();
        assertTrue(PreferenceManager.getBoolean(app, "privacy_accepted"));
        assertEquals(MainActivity.class.getName(), started(second));
    }

    @Test
    public void eachLinkOpensHtmlActivityWithItsUrlAndTitle() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.text_view);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        String[][] expected = {
                {"《用户协议》", "https://portal.example/#/helper/user_agreement?title=false"},
                {"《隐私政策》", "https://portal.example/#/helper/privacy_policy?title=false"}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent intent = shadowOf(privacy).getNextStartedActivity();
            assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(expected[i][0], intent.getStringExtra("title"));
            assertEquals(expected[i][1], intent.getStringExtra("url"));

            HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
            LinearLayout root = (LinearLayout) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(expected[i][0], ((TextView) root.getChildAt(0)).getText().toString());
            assertEquals(expected[i][1], shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
        }
    }
}

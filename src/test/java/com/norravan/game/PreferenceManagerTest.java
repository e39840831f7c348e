package com.norravan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {

    @Test
    public void putGetRemoveAndClearOnTheFlutterStore() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PreferenceManager.getBoolean(app, "privacy_accepted"));
        assertEquals("", PreferenceManager.getString(app, "token"));

        PreferenceManager.putBoolean(app, "privacy_accepted", true);
        PreferenceManager.putString(app, "token", "abc");
        assertTrue(PreferenceManager.getBoolean(app, "privacy_accepted"));
        assertEquals("abc", PreferenceManager.getString(app, "token"));
        assertEquals("abc", app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("token", null));

        PreferenceManager.remove(app, "token");
        assertEquals("", PreferenceManager.getString(app, "token"));
        assertTrue(PreferenceManager.getBoolean(app, "privacy_accepted"));

        PreferenceManager.clear(app);
        assertFalse(PreferenceManager.getBoolean(app, "privacy_accepted"));
    }
}

package com.norravan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bridgeAnswersTheManifestChannelAndNothingElse() {
        MainActivity main = Dart.startWithConsent();
        Dart channel = Dart.call(main, "mcn_game_flutter_native_bridge", "getAppChannel", null);
        assertEquals("success", channel.outcome);
        assertEquals("huawei", channel.value);
        assertEquals("notImplemented", Dart.call(main, "mcn_game_flutter_native_bridge", "getVersion", null).outcome);
        assertEquals("Android " + Build.VERSION.RELEASE, Dart.call(main, "flutter_oaid_cn", "getPlatformVersion", null).value);
    }

    @Test
    public void oaidPluginAnswersIdsOfThisDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = Dart.startWithConsent();
        String oaid = "flutter_oaid_cn";
        assertEquals("a1b2c3d4", Dart.call(main, oaid, "getAndroidId", null).value);
        Object guid = Dart.call(main, oaid, "getGUID", null).value;
        assertNotEquals("", guid);
        assertEquals(guid, Dart.call(main, oaid, "getGUID", null).value);
        assertEquals(false, Dart.call(main, oaid, "isSupport", null).value);
        assertEquals("", Dart.call(main, oaid, "register", null).value);
        assertEquals("", Dart.call(main, oaid, "getOAID", null).value);
        assertEquals("", Dart.call(main, oaid, "getIMEI", null).value);
        assertEquals(36, ((String) Dart.call(main, oaid, "getPseudoID", null).value).length());
        assertEquals("success", Dart.call(main, oaid, "getWidevineID", null).outcome);
        assertEquals("notImplemented", Dart.call(main, oaid, "getMac", null).outcome);
    }
}

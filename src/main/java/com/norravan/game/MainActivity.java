/*
 * Serves as the entry screen of a Flutter app: it gates startup on a stored privacy consent and
 * reports the install channel to Dart. onCreate makes the status bar transparent and lets content
 * draw under it. It then reads the "privacy_accepted" flag that PrivacyActivity writes through
 * PreferenceManager, and without that flag it hands off to PrivacyActivity and closes itself.
 * configureFlutterEngine registers the plugins and one MethodChannel whose only answered method
 * returns the manifest channel name from getChannel.
 */
package com.norravan.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.McnFlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends McnFlutterActivity {

    /**
     * Must equal the channel name used on the Dart side, or calls never reach this handler.
     */
    private static final String CHANNEL = "mcn_game_flutter_native_bridge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // add flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            //make fully Android Transparent Status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                // LAYOUT_FULLSCREEN lets content extend under the now transparent status bar,
                // while LAYOUT_STABLE keeps the insets from shifting as the system bars change.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        // The flag reads as false when it is absent, so a first launch always goes to the privacy
        // screen.
        boolean hasAgree = PreferenceManager.getBoolean(getApplication(), "privacy_accepted");
        System.out.println("hasAgree:" + hasAgree);
        if (hasAgree) {
            // onAttach is reached only after consent has been stored.
            onAttach();
        } else {
            startActivity(new Intent(this, PrivacyActivity.class));
            // Finishing here keeps this screen off the back stack, so backing out of the privacy
            // screen does not return to the app without consent.
            finish();
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

        GeneratedPluginRegistrant.registerWith(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    // Any other method name gets notImplemented, which the Dart caller receives as
                    // a missing-plugin error.
                    if (call.method.equals("getAppChannel")) {
                        String channel = getChannel(this);
                        result.success(channel);
                    } else {
                        result.notImplemented();
                    }
                });
    }

    // 渠道配置：获取Manifest.xml中的渠道名
    public static String getChannel(Context context) {
        // Returns an empty string when the package lookup fails or the manifest has no APP_CHANNEL
        // meta-data entry.
        String channel = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("APP_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
        }

        return channel;
    }
}

package com.norravan.game;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the Dart side: starts the app with consent given and sends method calls on its engine's channels. */
final class Dart implements MethodChannel.Result {
    String outcome;
    Object value;

    static MainActivity startWithConsent() {
        PreferenceManager.putBoolean(RuntimeEnvironment.getApplication(), "privacy_accepted", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Dart call(MainActivity activity, String channel, String method, Object arguments) {
        Dart reply = new Dart();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        outcome = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        outcome = "error";
        value = errorCode;
    }

    @Override
    public void notImplemented() {
        outcome = "notImplemented";
    }
}

/* Stand-in for the Flutter engine (not served here): no Dart runs; the caller plays the Dart side. */
package io.flutter.plugin.common;

/** Carries method calls between channel names and their handlers; send is the Dart side's call. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}

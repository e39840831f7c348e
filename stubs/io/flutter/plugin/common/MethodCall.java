/* Stand-in for the Flutter engine (not served here): no Dart runs; the caller plays the Dart side. */
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    /** As Dart's codec gives them: null, Boolean, Integer, Double, String, HashMap, ArrayList. */
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}

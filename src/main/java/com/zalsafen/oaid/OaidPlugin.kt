/*
 * Bridges a Flutter method channel to device-identifier lookups in the DeviceIdentifier and
 * DeviceID library classes. Attaching to the engine opens the channel and stores the application
 * context. Attaching to an activity stores the Application that most lookups pass in. Each
 * incoming call is matched by name in onMethodCall and answered once through result.success or
 * notImplemented. Lookups that use application need onAttachedToActivity to have run first.
 */
package com.zalsafen.oaid

import android.app.Application
import android.content.Context
import android.os.Build
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class OaidPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    // The MethodChannel that handles the communication between Flutter and native Android.
    //
    // This reference serves to register the plugin with the Flutter Engine and unregister it
    // when the plugin is detached from the Flutter Engine.
    private lateinit var channel: MethodChannel
    /**
     * Set only in onAttachedToActivity; reading it before then throws, since a lateinit property
     * has no default value.
     */
    private lateinit var application: Application
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one the Dart side opens, or its calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_oaid_cn")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Unknown method names fall to notImplemented, which the Dart side receives as a
        // missing-plugin error.
        when(call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "getOAID" -> {
                val oaid = DeviceIdentifier.getOAID(application)
                result.success(oaid)
            }
            "getGUID" -> {
                val guid = DeviceIdentifier.getGUID(application);
                result.success(guid);
            }
            "getIMEI" -> {
                val imei = DeviceIdentifier.getIMEI(application);
                result.success(imei)
            }
            "getAndroidId"  -> {
                val androidId = DeviceIdentifier.getAndroidID(application);
                result.success(androidId)
            }
            "getPseudoID"  -> {
                // The pseudo and Widevine IDs take no Application, so these two branches work
                // before any activity is attached.
                val pseudoId = DeviceIdentifier.getPseudoID();
                result.success(pseudoId)
            }
            "getWidevineID"  -> {
                val widevineId = DeviceIdentifier.getWidevineID();
                result.success(widevineId)
            }
            "register" -> {
                DeviceIdentifier.register(application)
                // Replies with an empty string so the Dart future completes; the value itself
                // carries nothing.
                result.success("")
            }
            "isSupport" -> {
                // Uses the engine's context rather than application, so this check works without
                // an attached activity.
                val isSupport = DeviceID.supportedOAID(context)
                result.success(isSupport)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops further calls from reaching this instance after it detaches
        // from the engine.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        application = binding.activity.application
    }

    /**
     * Detaching and reattaching for a configuration change leave the stored application as it is.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    override fun onDetachedFromActivity() {

    }
}

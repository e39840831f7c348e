package io.flutter.plugins;

import androidx.annotation.NonNull;

import cike.com.media_picker.MediaPickerPlugin;
import com.zalsafen.oaid.OaidPlugin;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new OaidPlugin());
        flutterEngine.getPlugins().add(new MediaPickerPlugin());
    }
}

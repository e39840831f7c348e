package io.flutter.embedding.android;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts the Flutter engine. The engine is not started in onCreate: a subclass calls onAttach once
 * it may run (MainActivity does so after consent).
 */
public class McnFlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    protected void onAttach() {
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
        super.onDestroy();
    }
}

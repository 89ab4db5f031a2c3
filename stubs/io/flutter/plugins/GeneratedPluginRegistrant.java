package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** Flutter engine stand-in: the registrant Flutter generates; this app has no plugins to register. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
    }
}

package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Flutter engine stand-in: an engine is its Dart executor here; nothing is rendered. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}

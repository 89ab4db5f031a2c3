package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Flutter engine stand-in: the messenger of one engine and its Dart end. There is no Dart VM; a
 * caller plays Dart through callFromDart and setDartHandler. Every delivery runs on the main
 * looper, as Flutter's platform channels do.
 */
public final class DartExecutor implements BinaryMessenger {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
    private final Map<String, Consumer<MethodCall>> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        nativeHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call) {
        mainHandler.post(() -> {
            Consumer<MethodCall> handler = dartHandlers.get(channel);
            if (handler != null) {
                handler.accept(call);
            }
        });
    }

    /** The Dart end calls method on channel; result gets native code's answer. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        mainHandler.post(() -> {
            MethodChannel.MethodCallHandler handler = nativeHandlers.get(channel);
            if (handler == null) {
                result.notImplemented();
            } else {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            }
        });
    }

    /** The Dart end receives what native code invokes on channel. */
    public void setDartHandler(String channel, Consumer<MethodCall> handler) {
        dartHandlers.put(channel, handler);
    }
}

package io.flutter.plugin.common;

/** Flutter engine stand-in: carries method channel calls between native code and the Dart end. */
public interface BinaryMessenger {
    /** Native code answers the calls Dart makes on this channel with handler. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native code calls Dart on this channel. */
    void invokeMethod(String channel, MethodCall call);
}

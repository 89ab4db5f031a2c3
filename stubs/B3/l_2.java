package B3;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for a shrunk copy of Kotlin's null and equality checks; hands on to kotlin-stdlib. */
public final class l_2 {
    private l_2() {
    }

    /** A parameter that must not be null. */
    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** An expression whose value must not be null. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** A lateinit property read before it was set. */
    public static void n(String property) {
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}

package o3;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for Kotlin's shrunk mapOf(vararg pairs); hands on to kotlin-stdlib. */
public final class B_2 {
    private B_2() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> e(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }
}

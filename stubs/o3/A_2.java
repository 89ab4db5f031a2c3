package o3;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Stand-in for Kotlin's shrunk mapOf(pair); hands on to kotlin-stdlib. */
public final class A_2 {
    private A_2() {
    }

    public static <K, V> Map<K, V> b(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }
}

package n3;

import kotlin.Pair;
import kotlin.TuplesKt;

/** Stand-in for Kotlin's shrunk pair builder (to); hands on to kotlin-stdlib. */
public final class k_2 {
    private k_2() {
    }

    public static <A, B> Pair<A, B> a(A first, B second) {
        return TuplesKt.to(first, second);
    }
}

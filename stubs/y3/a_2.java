package y3;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Stand-in for Kotlin's shrunk closeFinally (the end of use { }); hands on to kotlin-stdlib. */
public final class a_2 {
    private a_2() {
    }

    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}

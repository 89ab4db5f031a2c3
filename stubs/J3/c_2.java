package J3;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/** Stand-in for Kotlin's shrunk Charsets; hands on to kotlin-stdlib. */
public final class c_2 {
    public static final Charset b = Charsets.UTF_8;

    private c_2() {
    }
}

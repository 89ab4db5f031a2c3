package B3;

/** Stand-in for Kotlin's shrunk constructor marker: a type that only tells constructors apart. */
public final class g_2 {
    private g_2() {
    }
}

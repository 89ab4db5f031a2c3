package J2;

/** Device-identifier SDK replacement: the body of i_2's deprecated onComplete(). */
public final class h_2 {
    private h_2() {
    }

    /** The deprecated callback carries no id, so there is nothing to hand on. */
    public static void a(i_2 callback) {
    }
}

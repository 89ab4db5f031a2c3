package T1;

/** Stand-in for a shrunk string helper of the Alipay security SDK: blank checks. */
public final class a_2 {
    private a_2() {
    }

    /** Null, empty or only whitespace. */
    public static boolean c(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean f(String value) {
        return !c(value);
    }
}

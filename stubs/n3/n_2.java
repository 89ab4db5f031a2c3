package n3;

/** Stand-in for Kotlin's shrunk Unit: the one value of a result that carries nothing. */
public final class n_2 {
    public static final n_2 a = new n_2();

    private n_2() {
    }
}

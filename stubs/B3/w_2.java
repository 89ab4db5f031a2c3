package B3;

/** Stand-in for Kotlin's shrunk object reference: a holder that lambdas share. */
public final class w_2<T> {
    public T a;
}

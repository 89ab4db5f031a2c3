package androidx.lifecycle;

/** Stand-in for a shrunk androidx LifecycleOwner: the source of lifecycle events. */
public interface o_2 {
}

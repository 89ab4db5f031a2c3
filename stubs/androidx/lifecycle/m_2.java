package androidx.lifecycle;

/** Stand-in for a shrunk androidx LifecycleEventObserver. */
public interface m_2 {
    void onStateChanged(o_2 source, k_2.a_2 event);
}

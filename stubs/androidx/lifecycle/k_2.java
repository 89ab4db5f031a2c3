package androidx.lifecycle;

/** Stand-in for a shrunk androidx Lifecycle: only its event type is used here. */
public abstract class k_2 {
    /** The lifecycle events an observer receives. */
    public enum a_2 {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }
}

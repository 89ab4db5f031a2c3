package J2;

/** Device-identifier SDK replacement: the answer to a client id request. */
public interface i_2 {
    /** Replaced by onComplete(clientId, error); its body is h_2.a. */
    @Deprecated
    void onComplete();

    void onComplete(String clientId, Exception error);
}

package J2;

/** Device-identifier SDK replacement: the answer to an OAID request. */
public interface f_2 {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}

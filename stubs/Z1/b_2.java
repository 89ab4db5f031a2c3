package Z1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Stand-in for a shrunk file helper of the Alipay security SDK. */
public final class b_2 {
    private b_2() {
    }

    /** The file's text, or null when there is no such file. */
    public static String a(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static void b(String path, String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

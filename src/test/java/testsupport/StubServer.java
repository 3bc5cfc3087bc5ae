package testsupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in of the app's remote server (stubs/server/StubServer.java) for the tests: once per JVM,
 * in a process of its own (Robolectric's Conscrypt breaks the JDK's TLS server inside this JVM), on
 * 127.0.0.1:443, destroyed when the JVM exits. A stand-in already answering there is used as it is.
 * Needs the files of stubs/server/tls.sh in target/stub-tls and this JVM's trustStore settings.
 */
public final class StubServer {
    private static final String PROBE = "https://127.0.0.1/wallpaper/app/api/MainData.php";
    private static final File LOG = new File("target/stub-server.log");
    private static Process process;

    public static synchronized void ensureStarted() {
        if (answers()) return;
        if (process == null || !process.isAlive()) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            try {
                process = new ProcessBuilder(java, "stubs/server/StubServer.java", "443",
                        "target/stub-tls/server.p12", "changeit", "stubs/server/data.tsv")
                        .redirectErrorStream(true).redirectOutput(LOG).start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the stub server", e);
            }
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        long end = System.currentTimeMillis() + 60000;
        while (!answers()) {
            if (!process.isAlive())
                throw new IllegalStateException("stub server exited (" + process.exitValue() + "), see " + LOG);
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("stub server does not answer on 127.0.0.1:443, see " + LOG);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** True when our stand-in answers: it passed the TLS check against its own certificate and sent the list. */
    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(PROBE).openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200
                        && new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"content\"");
            }
        } catch (IOException e) {
            return false;
        }
    }
}

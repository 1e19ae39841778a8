/*
 * Both tests run a small HTTP responder on a loopback ServerSocket in a daemon thread and call
 * ApiClient.requestSimple against it. The first points an https URL at that plain-HTTP port and
 * expects the failure code -99, with the ezanvakti.baseUrl property cleared during the call. The
 * second answers the first request with 401 and a server-date header, and expects the repeated
 * request to return ok.
 */
package app.prayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void aFailedSecureConnectionIsAFailureAndNotRetriedInCleartext() throws Exception {
        // A host that answers plain HTTP on its port, so the secure handshake there fails.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Port 0 passed above lets the system choose a free port, which the test reads back with
        // getLocalPort.
        Thread answering = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    // The request is read once and thrown away; the reply is the same whatever was
                    // sent.
                    in.read(new byte[8192]);
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                }
            }
        });
        // As a daemon, the thread cannot keep the JVM alive while it is blocked in accept.
        answering.setDaemon(true);
        answering.start();
        String localBase = NetworkUtil.localBase();
        // The property is cleared for the call. The value NetworkUtil.localBase returned is kept
        // so the finally block can put it back.
        System.clearProperty("ezanvakti.baseUrl");
        try {
            String answer = ApiClient.requestSimple("", "1.0", "https://127.0.0.1:" + server.getLocalPort() + "/prayer", ApiClient.httpGet, false);
            assertEquals("-99", answer);
        } finally {
            if (localBase != null) System.setProperty("ezanvakti.baseUrl", localBase);
            server.close();
        }
    }

    @Test
    public void aRejectedTokenIsSentAgainWithTheServersDate() throws Exception {
        // The first request is rejected with the server's date; the retry is answered.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread answering = new Thread(() -> {
            // Counts connections inside the thread, so only the first connection is answered with
            // 401.
            int requests = 0;
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    // The first reply is an empty 401 carrying server-date. The expected ok can
                    // only come from a second connection, so requestSimple must send again.
                    String reply = requests++ == 0
                            ? "HTTP/1.1 401 Unauthorized\r\nserver-date: Wed, 16 Dec 2026 13:40:00 GMT\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            : "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok";
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                } catch (Exception e) {
                }
            }
        });
        answering.setDaemon(true);
        answering.start();
        try {
            String answer = ApiClient.requestSimple("", "1.0", "http://127.0.0.1:" + server.getLocalPort() + "/prayer", ApiClient.httpGet, false);
            assertEquals("ok", answer);
        } finally {
            server.close();
        }
    }
}

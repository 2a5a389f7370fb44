// Stand-in for the console server's front door: the one TLS listener on port 443 that serves both
// https://HOST (the REST API and pages) and wss://HOST:443/mqtt (the MQTT broker). It reads each
// connection's request head and passes the bytes on to the plain HTTP server or, for a WebSocket
// upgrade on /mqtt, to the broker's plain WebSocket port, both on loopback.
package stubs.server;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

final class TlsFront extends Thread {

    private final SSLServerSocket listener;
    private final InetAddress backendHost;
    private final int apiPort;
    private final int wsPort;
    private final ExecutorService pool;

    TlsFront(SSLContext ctx, InetAddress bind, int port, int apiPort, int wsPort, ExecutorService pool) throws IOException {
        super("stub-server-tls");
        setDaemon(true);
        this.listener = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port, 100, bind);
        this.listener.setEnabledProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
        this.backendHost = bind;
        this.apiPort = apiPort;
        this.wsPort = wsPort;
        this.pool = pool;
    }

    int port() {
        return listener.getLocalPort();
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                if (!listener.isClosed()) e.printStackTrace();
            }
        }
    }

    void close() throws IOException {
        listener.close();
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(30_000);
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4 && head.size() < 65_536) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
                matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : b == '\r' ? 1 : 0;
            }
            String text = head.toString(StandardCharsets.ISO_8859_1);
            String[] requestLine = text.substring(0, text.indexOf("\r\n")).split(" ");
            boolean mqtt = requestLine.length > 1 && requestLine[1].startsWith("/mqtt")
                    && text.toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            try (Socket backend = new Socket(backendHost, mqtt ? wsPort : apiPort)) {
                backend.getOutputStream().write(head.toByteArray());
                client.setSoTimeout(0);
                pool.execute(() -> pipe(backend, client));
                pipe(client, backend);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buffer = new byte[16_384];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException ignored) {
                // closing
            }
        }
    }
}

/*
 * Stand-in for the speed test's download servers, which can't be had: a small HTTP server on this
 * machine, at the port of the config's Application/Modules/WiFiSpeedTest URLs (8089). A GET of any
 * path answers with a file of zeros, 64 KB sent in 4 KB pieces over about 400 ms, so that a
 * download lasts long enough to be sampled. Run it with:
 *   java speedtest.server.SpeedTestServer [port]
 */
package speedtest.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeedTestServer {
    public static final int PIECES = 16;
    public static final int PIECE_SIZE = 4096;

    public final HttpServer server;
    /** The number of downloads asked for. */
    public final AtomicInteger requests = new AtomicInteger();

    public SpeedTestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        exchange.sendResponseHeaders(200, (long) PIECES * PIECE_SIZE);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < PIECES; i++) {
                out.write(new byte[PIECE_SIZE]);
                out.flush();
                Thread.sleep(25);
            }
        } catch (InterruptedException | IOException ignored) {
            // The client stopped the download.
        }
    }

    public static void main(String[] args) throws IOException {
        SpeedTestServer server = new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("speed test server on port " + server.server.getAddress().getPort());
    }
}

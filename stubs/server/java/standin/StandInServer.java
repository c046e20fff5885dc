package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the servers the app talks to that can't be reached here (written for this
 * project; it is none of those services' code). A plain JDK HTTP server on 127.0.0.1:8765,
 * started by the README's start command (LaunchApp) and by the tests that need it. The app's
 * URLs keep their real defaults; a setting points them here (see the README).
 *
 * Routes:
 *   /files/...   a placeholder image for any path: a plain solid PNG whose colour comes from the path
 *   /inputtools/request?text=WORD   Input Tools transliteration (Latin → Ethiopic), TransliterationHandler
 *   /translate_a/single   word-by-word English/Amharic translation (TranslateHandler)
 */
public final class StandInServer {

    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private static HttpServer server;

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads this class again in
     * each of its sandboxes, so a copy that finds the port taken leaves the running server be.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/files/", StandInServer::placeholderImage);
        server.createContext("/inputtools/request", new TransliterationHandler());
        server.createContext("/translate_a/single", new TranslateHandler());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + BASE);
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static void placeholderImage(HttpExchange exchange) throws IOException {
        int hash = exchange.getRequestURI().getPath().hashCode();
        int rgb = 0x404040 | (hash & 0xBFBFBF);
        reply(exchange, 200, "image/png", solidPng(96, 96, rgb));
    }

    /** A plain RGB PNG of one colour. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}

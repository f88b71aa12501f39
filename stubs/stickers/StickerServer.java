// Stand-in for the sticker server https://images.example/stickers/, which can't be reached here:
// a loopback HTTP server that serves the sticker files in this folder and answers 404 for the rest,
// and the URL handler that sends https://images.example/... to it (other hosts keep the JDK's own).
package stickers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.file.Files;

public class StickerServer {
    /** Starts the server on the files of folder and routes images.example to it, once a JVM: the guard
     *  and the port are System properties, which every Robolectric sandbox sees. */
    public static void start(final File folder) throws IOException {
        String started = System.getProperty("stickers.port");
        if (started != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stickers/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        final URL jdkHttps = new URL("https://images.example/");
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                return !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        if (!"images.example".equals(u.getHost())) {
                            return new URL(jdkHttps, u.toExternalForm()).openConnection();
                        }
                        return new URL("http", "127.0.0.1", port, u.getFile()).openConnection(Proxy.NO_PROXY);
                    }
                };
            }
        });
        System.setProperty("stickers.port", String.valueOf(port));
    }
}

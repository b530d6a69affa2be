/*
 * Stand-in server: stands in for the freight HTTP services (*.freight.example),
 * the old screens' update site (downloads.example), the web pages the app opens,
 * the money service (service.money.example) and the authentication socket
 * (auth.example:25616). It binds 127.0.0.1 on ports 80, 1234, 9527 and 25616;
 * the JVM reaches it by name through -Djdk.net.hosts.file=<repo>/stubs/hosts.
 * Replies are computed from the request and the state kept in the platform
 * store (com.cyderia.stubs.Platform) and the server's own Store; static files
 * come from stubs/www/<host>/<path> (system property stubs.www overrides).
 */
package com.cyderia.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Server {

    static final String LOCAL = "127.0.0.1";
    /** the charset of the callers that don't name one (RetrofitHelper's default) */
    static final String DEFAULT_CHARSET = "gb2312";
    static final int[] HTTP_PORTS = {80, 1234, 9527};

    private static List<HttpServer> servers;
    private static AuthSocket authSocket;
    private static ExecutorService executor;

    private Server() {
    }

    /** Starts the server; does nothing when it runs already. */
    public static synchronized void start() {
        if (servers != null) {
            return;
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        List<HttpServer> list = new ArrayList<>();
        try {
            Handler handler = new Handler();
            for (int port : HTTP_PORTS) {
                HttpServer s = HttpServer.create(new InetSocketAddress(LOCAL, port), 50);
                s.createContext("/", handler);
                s.setExecutor(executor);
                s.start();
                list.add(s);
            }
            authSocket = new AuthSocket(LOCAL, AuthSocket.PORT);
            authSocket.start();
        } catch (IOException e) {
            for (HttpServer s : list) {
                s.stop(0);
            }
            executor.shutdownNow();
            executor = null;
            throw new IllegalStateException("stand-in server: cannot bind: " + e.getMessage(), e);
        }
        servers = list;
    }

    public static synchronized void stop() {
        if (servers == null) {
            return;
        }
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers = null;
        authSocket.close();
        authSocket = null;
        executor.shutdownNow();
        executor = null;
    }

    /** The directory the static files are served from. */
    static File www() {
        String dir = System.getProperty("stubs.www");
        if (dir != null) {
            return new File(dir);
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            return new File(new File(hosts).getAbsoluteFile().getParentFile(), "www");
        }
        return new File("stubs/www");
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                Request req = new Request(ex);
                Reply reply = dispatch(req);
                if (reply == null) {
                    reply = Reply.notFound();
                }
                byte[] body = reply.body;
                ex.getResponseHeaders().set("Content-Type", reply.type);
                ex.getResponseHeaders().set("Cache-Control", "no-cache");
                boolean head = "HEAD".equalsIgnoreCase(req.method);
                ex.sendResponseHeaders(reply.status, head ? -1 : (body.length == 0 ? -1 : body.length));
                if (!head && body.length > 0) {
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                byte[] b = String.valueOf(e).getBytes("UTF-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } finally {
                ex.close();
            }
        }
    }

    static Reply dispatch(Request req) {
        String path = req.path.toLowerCase(Locale.ROOT);
        switch (req.host) {
            case "cargo.freight.example":
            case "client.freight.example":
            case "sms.freight.example":
                Reply r = Accounts.handle(req, path);
                if (r != null) {
                    return r;
                }
                if (path.equals("/service/listmydriversjson.asp")) {
                    return Familiar.invitations(req);
                }
                if (path.equals("/service/sharecarsearch.asp")) {
                    return Familiar.checkDriver(req);
                }
                break;
            case "image.freight.example":
                return Accounts.image(req, path);
            case "park.freight.example":
                return Parks.handle(req, path);
            case "download.freight.example":
                if (req.port == 1234 && path.equals("/familiartruck")) {
                    return Familiar.handle(req);
                }
                break;
            case "service.money.example":
                return Money.handle(req, path);
            case "api.map.baidu.com":
                // Only the geocoder v2 path of api.map.baidu.com is answered here, and any other
                // path on that host ends in a 404, unlike the public Baidu map API, which serves
                // other web services under the same host.
                return path.startsWith("/geocoder/v2") ? Geocoder.handle(req) : null;
            default:
                break;
        }
        return file(req.host, req.path);
    }

    /** A file of stubs/www/<host>/<path>; null when there is none. */
    static Reply file(String host, String path) {
        if (path.contains("..")) {
            return null;
        }
        File f = new File(new File(www(), host), path);
        if (f.isDirectory()) {
            f = new File(f, "index.htm");
        }
        if (!f.isFile()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
        String n = f.getName().toLowerCase(Locale.ROOT);
        // text files are kept in UTF-8 and served the way the app reads them: GB2312, and GBK for the
        // old screens' .txt
        if (n.endsWith(".htm") || n.endsWith(".html") || n.endsWith(".asp") || n.endsWith(".aspx")) {
            return Reply.text(new String(bytes, Charset.forName("UTF-8")), DEFAULT_CHARSET);
        }
        if (n.endsWith(".txt")) {
            String text = new String(bytes, Charset.forName("UTF-8"));
            return new Reply(200, "text/plain; charset=gbk", text.getBytes(Charset.forName("GBK")));
        }
        return new Reply(200, typeOf(n), bytes);
    }

    private static String typeOf(String n) {
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /** One reply: status, content type, body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** text in the charset the caller decodes it with */
        static Reply text(String text, String charset) {
            return new Reply(200, "text/html; charset=" + charset, text.getBytes(Charset.forName(charset)));
        }

        /** text in the default charset */
        static Reply text(String text) {
            return text(text, DEFAULT_CHARSET);
        }

        static Reply notFound() {
            return new Reply(404, "text/html; charset=utf-8", "<html><body>404 Not Found</body></html>".getBytes(Charset.forName("UTF-8")));
        }
    }
}

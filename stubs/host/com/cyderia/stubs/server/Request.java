/*
 * Part of the stand-in server (stands in for the freight HTTP services): one
 * HTTP request as the handlers read it: host, path, query and form parameters,
 * raw body.
 */
package com.cyderia.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Request {
    final String method;
    final String host;
    final int port;
    final String path;
    final String contentType;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            h = "localhost";
        }
        int colon = h.indexOf(':');
        host = (colon >= 0 ? h.substring(0, colon) : h).toLowerCase(Locale.ROOT);
        port = ex.getLocalAddress().getPort();
        path = ex.getRequestURI().getRawPath();
        body = readAll(ex.getRequestBody());
        // Retrofit and OkHttp encode query strings in UTF-8 whatever the charset of the reply.
        parse(ex.getRequestURI().getRawQuery(), "UTF-8");
        // The app's form bodies (RetrofitPostBody) carry their values as given, not percent-encoded.
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type;
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            String charset = charsetOf(type);
            parse(new String(body, charset), null);
        }
    }

    String get(String name) {
        String v = params.get(name);
        if (v == null) {
            // the services are case-blind about parameter names
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
        }
        return v;
    }

    String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    int getInt(String name, int def) {
        try {
            return Integer.parseInt(get(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** the charset the body names, else the default one */
    String charset() {
        return contentType.toLowerCase(Locale.ROOT).contains("charset=") ? charsetOf(contentType) : Server.DEFAULT_CHARSET;
    }

    static String charsetOf(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                return part.substring(8).trim().replace("\"", "");
            }
        }
        return "UTF-8";
    }

    /** charset null: the pairs are not percent-encoded */
    private void parse(String s, String charset) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            if (charset == null) {
                params.put(k, v);
            } else {
                params.put(decode(k, charset), decode(v, charset));
            }
        }
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // sent without escaping
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/** Stand-in for the game server and the package update server: serves the data files under stubs/data on 127.0.0.1. */
package app.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubGameServer {
    private static final String GECKO_PREFIX = "gecko/";

    private static final Map<String, String> sAnswers = new HashMap<>();
    private static HttpServer sServer;
    private static String sBaseUrl;

    /**
     * Starts once per class loader on an ephemeral port; returns "http://127.0.0.1:PORT/".
     */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/", new Handler());
                server.start();
                sServer = server;
                sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sBaseUrl;
    }

    /**
     * The body answered for the path (no leading "/"); null answers HTTP 500.
     */
    public static void setAnswer(String path, String body) {
        synchronized (sAnswers) {
            sAnswers.put(path, body);
        }
    }

    public static void clearAnswers() {
        synchronized (sAnswers) {
            sAnswers.clear();
        }
    }

    private static File dataDir() {
        return new File(System.getProperty("stub.server.data", "stubs/data"));
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath().substring(1);
                String form = new String(readFully(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (path.startsWith(GECKO_PREFIX) && path.endsWith(".zip")) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    File folder = new File(new File(dataDir(), "gecko"), name.substring(0, name.length() - ".zip".length()));
                    if (folder.isDirectory()) {
                        send(exchange, 200, "application/zip", zip(folder));
                    } else {
                        send(exchange, 404, "text/plain", ("no package " + path).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                boolean answered;
                String answer;
                synchronized (sAnswers) {
                    answered = sAnswers.containsKey(path);
                    answer = sAnswers.get(path);
                }
                if (answered) {
                    if (answer == null) {
                        send(exchange, 500, "application/json", new byte[0]);
                    } else {
                        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                File api = new File(dataDir(), "api");
                List<String> values = new ArrayList<>();
                values.addAll(parameterValues(exchange.getRequestURI().getRawQuery()));
                values.addAll(parameterValues(form));
                for (String value : values) {
                    File file = new File(api, path + "/" + value + ".json");
                    if (value.length() > 0 && file.isFile()) {
                        send(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
                        return;
                    }
                }
                File file = new File(api, path + ".json");
                if (file.isFile()) {
                    send(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", ("no data for " + path).getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        }
    }

    private static List<String> parameterValues(String encoded) throws IOException {
        List<String> values = new ArrayList<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        addFiles(out, folder, "");
        out.close();
        return bytes.toByteArray();
    }

    private static void addFiles(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

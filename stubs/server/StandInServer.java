package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end, which can't be had here; it uses the JDK alone:
 * java stubs/server/StandInServer.java PORT FOLDER NAME:PASSWORD
 * POST /db/_session with the form fields name and password answers 200 when they are the account
 * it was started with, else 401. A multipart/form-data POST to any other path keeps the "mark"
 * part as mark.json and each "photos" part under its own file name in FOLDER/(the mark's id)/ and
 * answers 200. It prints a line for each request.
 */
public class StandInServer {

    public static HttpServer start(int port, File folder, String account) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/db/_session", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : body(exchange).split("&")) {
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            boolean match = account.equals(form.get("name") + ":" + form.get("password"));
            answer(exchange, match ? 200 : 401, "session for " + form.get("name"));
        });
        server.createContext("/", exchange -> {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            // ISO-8859-1 keeps every byte as one char, so binary parts come back unchanged.
            Map<String, String> parts = new LinkedHashMap<>();
            for (String part : body(exchange).split(Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (headEnd < 0 || !name.find()) continue;
                String fileName = "mark".equals(name.group(1)) ? "mark.json" : name.group(3);
                if (fileName != null) parts.put(new File(fileName).getName(), part.substring(headEnd + 4, part.length() - 2));
            }
            Matcher id = Pattern.compile("\"id\":\"([^\"/]+)\"").matcher(parts.getOrDefault("mark.json", ""));
            File dir = new File(folder, id.find() ? id.group(1) : "no-id");
            dir.mkdirs();
            for (Map.Entry<String, String> part : parts.entrySet()) {
                Files.write(new File(dir, part.getKey()).toPath(), part.getValue().getBytes(StandardCharsets.ISO_8859_1));
            }
            answer(exchange, 200, "kept " + parts.keySet() + " in " + dir);
        });
        server.start();
        return server;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + code + " " + message);
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Stand-in server on port " + args[0] + ", keeping marks in " + args[1]);
    }
}

/*
 * Stand-in for the question update server (a game's server, not rebuilt here). It answers
 * GET <any path>?version=N on loopback with the JSON that SplashAcivity reads: available_update 200 with the
 * questions and answers of questions.json when that file's "version" is newer than N, else available_update 204.
 * Run: java stubs/updateserver/UpdateServer.java [port] from the project's root.
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String update = new String(Files.readAllBytes(data), StandardCharsets.UTF_8).trim();
            Matcher held = Pattern.compile("\"version\"\\s*:\\s*(\\d+)").matcher(update);
            Matcher asked = Pattern.compile("version=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            boolean newer = held.find() && asked.find() && Integer.parseInt(asked.group(1)) < Integer.parseInt(held.group(1));
            byte[] body = (newer ? "{\"available_update\":200," + update.substring(1) : "{\"available_update\":204}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000, Paths.get("stubs/updateserver/questions.json"));
        System.out.println("Constant.server_update = http://127.0.0.1:" + server.getAddress().getPort() + "/?version=");
    }
}

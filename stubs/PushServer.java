/*
 * Stand-in push server, for trying the SDK on this machine. The real push server is an ad service
 * and is not rebuilt here: this plain HTTP server only answers the SDK's requests so that its code
 * can run.
 *
 *   java stubs/PushServer.java [port] [push file] [files folder]
 *   (defaults: 8089 stubs/pushes.json stubs/www)
 *
 * init, show, click and report answer "ok"; poll answers the next push of the push file (a JSON
 * array of push objects), then "{}" once they are all handed out. In the push file, ${server}
 * stands for this server's own base URL. Any other path is a file of the files folder (push
 * images, landing pages). Every request is printed.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PushServer {

	private static final List<String> pushes = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path pushFile = Path.of(args.length > 1 ? args[1] : "stubs/pushes.json");
		Path files = Path.of(args.length > 2 ? args[2] : "stubs/www").toAbsolutePath().normalize();
		String base = "http://127.0.0.1:" + port + "/";
		splitPushes(Files.readString(pushFile).replace("${server}", base));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, files));
		server.start();
		System.out.println("PushServer: " + pushes.size() + " push(es) at " + base);
	}

	private static void handle(HttpExchange exchange, Path files) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		System.out.println("PushServer: GET " + exchange.getRequestURI());
		switch (path) {
		case "init":
		case "show":
		case "click":
		case "report":
			send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
			return;
		case "poll":
			String push;
			synchronized (pushes) {
				push = pushes.isEmpty() ? "{}" : pushes.remove(0);
			}
			send(exchange, 200, push.getBytes(StandardCharsets.UTF_8));
			return;
		default:
			Path file = files.resolve(path).normalize();
			if (file.startsWith(files) && Files.isRegularFile(file)) {
				send(exchange, 200, Files.readAllBytes(file));
			} else {
				send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Splits the top-level objects of a JSON array, keeping each one's text as it is. */
	private static void splitPushes(String array) {
		int depth = 0;
		int start = -1;
		boolean inString = false;
		for (int i = 0; i < array.length(); i++) {
			char c = array.charAt(i);
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' && depth++ == 0) {
				start = i;
			} else if (c == '}' && --depth == 0) {
				pushes.add(array.substring(start, i + 1));
			}
		}
	}
}

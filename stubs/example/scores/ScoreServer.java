// Stand-in for the game's score server (http://scores.example/services/postscore.php), which can't
// be had here. An HTTP server on 127.0.0.1 that the app reaches as its http proxy, so the app's URL
// stays as written. It keeps the posted scores per mode (t) in memory and answers with the top ten
// it holds; every other address or path is refused (404).
package example.scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private final HttpServer server;
	/** Per mode, the scores best first: {name, comment, score}. */
	private final Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();

	private ScoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server and points the JVM's http proxy at it. */
	public static ScoreServer start() throws IOException {
		ScoreServer scores = new ScoreServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(scores.server.getAddress().getPort()));
		return scores;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> q = query(uri.getRawQuery());
		String reply = null;
		if ("scores.example".equals(uri.getHost()) && "/services/postscore.php".equals(uri.getPath())
				&& "para".equals(q.get("gid")) && q.get("t") != null && q.get("n") != null && q.get("s") != null) {
			reply = post(q.get("t"), q.get("n"), q.get("c") == null ? "" : q.get("c"), q.get("s"));
		}
		byte[] body = (reply == null ? "Not Found" : reply).getBytes("UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String post(String mode, String name, String comment, String score) {
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n");
		int value;
		try {
			value = Integer.parseInt(score);
		} catch (NumberFormatException e) {
			return reply.append("<ok>0</ok>\n</response>\n").toString();
		}
		List<String[]> table = tables.computeIfAbsent(mode, k -> new ArrayList<String[]>());
		int pos = 0;
		while (pos < table.size() && Integer.parseInt(table.get(pos)[2]) >= value) {
			pos++;
		}
		table.add(pos, new String[] {name, comment, String.valueOf(value)});
		reply.append("<ok>1</ok>\n<scores>\n");
		for (int i = 0; i < table.size() && i < 10; i++) {
			String[] s = table.get(i);
			reply.append("<score name=\"").append(escape(s[0])).append("\" pos=\"").append(i + 1)
					.append("\" comment=\"").append(escape(s[1])).append("\">").append(s[2]).append("</score>\n");
		}
		return reply.append("</scores>\n</response>\n").toString();
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

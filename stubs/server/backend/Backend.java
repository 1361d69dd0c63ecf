// Stand-in for the app's backend (http://203.0.113.17:8080 and .10:8080), reached through the JVM proxy setting
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend implements HttpHandler {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private HttpServer server;
	private final Store store = new Store();

	public static Backend start() throws IOException {
		return start(0);
	}

	public static Backend start(int port) throws IOException {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	// the payloads Getui would have delivered to this clientId, oldest first; taking them clears them
	public List<String> takePushes(String clientId) {
		return store.takePushes(clientId);
	}

	// moves the stand-in's clock to nowMillis (it runs on from there) and queues the scheduled pushes (3, 10) that are due
	public void clock(long nowMillis) {
		store.clock(nowMillis);
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				out = store.file(path.substring(7));
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
				type = path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".amr") ? "audio/amr" : "audio/3gpp";
			} else {
				Map<String, String> form = new HashMap<String, String>();
				parse(x.getRequestURI().getRawQuery(), form);
				parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
				String host = x.getRequestHeaders().getFirst("Host");
				if (host == null || host.isEmpty()) {
					host = x.getRequestURI().getAuthority() != null ? x.getRequestURI().getAuthority() : "127.0.0.1:" + port();
				}
				JsonObject r = store.api(path, form, "http://" + host + "/files/");
				if (r == null) {
					code = 404;
					r = Store.res("1", "接口不存在");
				}
				out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = GSON.toJson(Store.res("1", "服务器错误")).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private static void parse(String s, Map<String, String> form) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			form.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in on 127.0.0.1:" + b.port());
		System.out.println("run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port());
	}
}

// Stand-in for the ringtone web API: ?dir=D lists the files of data/D as {"ringtones":[{"name","url"}]}, other
// paths serve those files. start() makes it the JVM's HTTP proxy (http.proxyHost / http.proxyPort) on 127.0.0.1.
package ringtoneapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

public class RingtoneApi implements HttpHandler {

	public File data = new File("stubs/ringtoneapi/data");

	public static HttpServer start() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new RingtoneApi());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws java.io.IOException {
		URI uri = exchange.getRequestURI();
		try {
			byte[] body;
			if (uri.getPath().equals("/ringtone_single_api")) {
				String dir = uri.getQuery().replaceFirst("^dir=", "");
				List<Map<String, String>> ringtones = new ArrayList<>();
				for (File file : new File(data, dir).listFiles()) {
					Map<String, String> ringtone = new HashMap<>();
					ringtone.put("name", file.getName().replaceFirst("\\.[^.]*$", ""));
					ringtone.put("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + dir + "/" + file.getName());
					ringtones.add(ringtone);
				}
				body = new Gson().toJson(Collections.singletonMap("ringtones", ringtones)).getBytes("UTF-8");
			} else {
				body = Files.readAllBytes(new File(data, uri.getPath()).toPath());
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}
}

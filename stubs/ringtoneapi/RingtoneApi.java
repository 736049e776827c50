// Stand-in for the ringtone web API: ?dir=D lists the files of data/D as {"ringtones":[{"name","url"}]}, other
// paths serve those files, over TLS with res.sh's key. start() makes its CONNECT tunnel the JVM's HTTPS proxy.
package ringtoneapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import javax.net.ssl.*;

public class RingtoneApi implements HttpHandler {

	public File data = new File("stubs/ringtoneapi/data");

	public static HttpServer start() throws Exception {
		for (String store : new String[] {"javax.net.ssl.keyStore", "javax.net.ssl.trustStore"}) {
			System.setProperty(store, "target/api.p12");
			System.setProperty(store + "Password", "changeit");
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", new RingtoneApi());
		server.start();
		ServerSocket proxy = new ServerSocket(0, 0, server.getAddress().getAddress());
		new Thread(() -> tunnel(proxy, server.getAddress())).start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + proxy.getLocalPort());
		return server;
	}

	// Answers each CONNECT, then relays its bytes both ways to the server
	static void tunnel(ServerSocket proxy, InetSocketAddress server) {
		try (Socket client = proxy.accept()) {
			new Thread(() -> tunnel(proxy, server)).start();
			Scanner request = new Scanner(client.getInputStream());
			while (!request.nextLine().isEmpty());
			Socket socket = new Socket(server.getAddress(), server.getPort());
			client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
			new Thread(() -> relay(socket, client)).start();
			relay(client, socket);
		} catch (Exception e) {
		}
	}

	static void relay(Socket from, Socket to) {
		try (from; to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		try {
			byte[] body;
			if (uri.getPath().equals("/ringtone_single_api")) {
				String dir = uri.getQuery().replaceFirst("^dir=", "");
				List<Map<String, String>> ringtones = new ArrayList<>();
				for (File file : new File(data, dir).listFiles()) {
					Map<String, String> ringtone = new HashMap<>();
					ringtone.put("name", file.getName().replaceFirst("\\.[^.]*$", ""));
					ringtone.put("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/" + dir + "/" + file.getName());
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

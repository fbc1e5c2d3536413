// Stand-in for the apps server that ExitActivity posts to (www.appsvendor.example never resolves). It
// listens on 127.0.0.1; a hosts file given as -Djdk.net.hosts.file points that host name here. A POST
// to ExitActivity's allapplink path with the form field packagename answers
// {"data":[{"AppName":..,"PkgName":..,"AppIcon":..}]}, the list being the catalogue file it is given;
// a GET of any other path serves the file of that name beside the catalogue (the app icons).
// Start it with: java -cp target/classes appsserver.AppsServer stubs/appsserver/catalogue.json
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppsServer {

	static final String ALL_APP_LINK_PATH = "/YuthPhotoAmblemInc/yuthphotoexit/yuthincappexit.php";

	public static HttpServer start(final File catalogue, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				if (path.equals(ALL_APP_LINK_PATH)) {
					String form = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
					if (!"POST".equals(exchange.getRequestMethod())) {
						answer(exchange, 405, new byte[0]);
					} else if (form == null || !form.matches("(.*&)?packagename=[^&]+(&.*)?")) {
						answer(exchange, 400, new byte[0]);
					} else {
						String apps = new String(Files.readAllBytes(catalogue.toPath()), "UTF-8");
						answer(exchange, 200, ("{\"data\":" + apps + "}").getBytes("UTF-8"));
					}
				} else {
					File file = new File(catalogue.getAbsoluteFile().getParentFile(), new File(path).getName());
					if (file.isFile()) {
						answer(exchange, 200, Files.readAllBytes(file.toPath()));
					} else {
						answer(exchange, 404, new byte[0]);
					}
				}
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), 80);
	}
}

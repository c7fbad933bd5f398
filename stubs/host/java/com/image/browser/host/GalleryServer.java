/*
 * Stand-in for the gallery server behind the app's fixed URLs (http://gallery.example/...): an HTTP
 * server on 127.0.0.1 that serves a folder path for path (a path ending in / serves its
 * index.json), 404 for what is missing. start() makes it the JVM's HTTP proxy (http.proxyHost /
 * http.proxyPort), so HttpURLConnection, and Glide through it, reach it with the URLs unchanged.
 */
package com.image.browser.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public final class GalleryServer {
	private final HttpServer server;
	private final File root;

	private GalleryServer(File root) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Serves the folder and routes the JVM's plain HTTP requests to it. */
	public static GalleryServer start(File root) throws IOException {
		GalleryServer s = new GalleryServer(root);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		// Through a proxy the request line holds the whole URL; only its path counts.
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/"))
			path += "index.json";
		File file = new File(root, path).getCanonicalFile();
		byte[] body = null;
		if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator))
			body = Files.readAllBytes(file.toPath());
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			String type = path.endsWith(".json") ? "application/json; charset=utf-8"
					: URLConnection.guessContentTypeFromName(path);
			if (type != null)
				exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}

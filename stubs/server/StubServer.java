// Stand-in for the app's servers: one local HTTP + HTTPS server behind a local proxy that the JVM's proxy settings point at.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Every http and https request of the app reaches this process: the proxy answers CONNECT with a tunnel to the local
 * TLS server (its self-signed key, {@code stubs/server/stub.p12}, is trusted by the default socket factory) and hands
 * plain requests to the local HTTP server. Handlers are routed by host (null = any host) and path prefix.
 */
public final class StubServer {
	private static StubServer running;

	private final Map<String, HttpHandler> routes = new LinkedHashMap<String, HttpHandler>();
	private final ServerSocket front;

	/** Starts the servers once per class loader and points the JVM's proxy settings at them. */
	public static synchronized StubServer start() throws Exception {
		if (running == null)
			running = new StubServer();
		return running;
	}

	private StubServer() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/server/stub.p12"))) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);
		HttpHandler dispatch = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					HttpHandler h = find(ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getPath());
					if (h == null)
						reply(ex, 404, "no route");
					else
						h.handle(ex);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply(ex, 500, String.valueOf(e));
				}
			}
		};
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		HttpServer plain = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		plain.createContext("/", dispatch);
		plain.start();
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		tls.setHttpsConfigurator(new HttpsConfigurator(serverTls));
		tls.createContext("/", dispatch);
		tls.start();
		final int plainPort = plain.getAddress().getPort(), tlsPort = tls.getAddress().getPort();
		front = new ServerSocket(0, 50, loopback);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket c = front.accept();
						new Thread(new Runnable() {
							@Override
							public void run() {
								tunnel(c, plainPort, tlsPort);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		String port = String.valueOf(front.getLocalPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "");
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
	}

	/** Routes requests whose Host is {@code host} (null: any host) and whose path starts with {@code prefix}. */
	public synchronized void route(String host, String prefix, HttpHandler handler) {
		routes.put((host == null ? "" : host) + "|" + prefix, handler);
	}

	private synchronized HttpHandler find(String host, String path) {
		if (host != null && host.indexOf(':') > 0)
			host = host.substring(0, host.indexOf(':'));
		HttpHandler best = null;
		int bestLength = -1;
		for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
			String h = e.getKey().substring(0, e.getKey().indexOf('|'));
			String prefix = e.getKey().substring(e.getKey().indexOf('|') + 1);
			int length = prefix.length() + (h.isEmpty() ? 0 : 10000);
			if ((h.isEmpty() || h.equals(host)) && path.startsWith(prefix) && length > bestLength) {
				best = e.getValue();
				bestLength = length;
			}
		}
		return best;
	}

	/** The query and the url-encoded or multipart form fields of a request (a file field holds its bytes as ISO-8859-1). */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (headEnd < 0 || name < 0 || name > headEnd)
					continue;
				String key = part.substring(name + 6, part.indexOf('"', name + 6));
				String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
				boolean file = part.substring(0, headEnd).contains("filename=");
				p.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else if (text.trim().startsWith("{")) {
			p.put("", new String(body, StandardCharsets.UTF_8));
		} else {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	public static void reply(HttpExchange ex, int code, String body) throws IOException {
		reply(ex, code, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void tunnel(Socket c, int plainPort, int tlsPort) {
		try {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b, n = 0;
			while ((b = in.read()) != -1) {
				head.write(b);
				n = (b == '\n' || b == '\r') ? n + 1 : 0;
				if (n == 4)
					break;
			}
			String h = head.toString("ISO-8859-1");
			final Socket up;
			if (h.startsWith("CONNECT")) {
				up = new Socket("127.0.0.1", tlsPort);
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				up = new Socket("127.0.0.1", plainPort);
				up.getOutputStream().write(h.replaceFirst("^(\\w+) http://[^/]+", "$1 ").getBytes("ISO-8859-1"));
			}
			final Socket client = c;
			new Thread(new Runnable() {
				@Override
				public void run() {
					pipe(up, client);
				}
			}).start();
			pipe(c, up);
		} catch (IOException e) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
		}
	}
}

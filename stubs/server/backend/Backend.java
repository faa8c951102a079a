package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Small working replacement for the app's backend (the hosts ending in .example and the upload
 * host). Not the real service: an HTTP server on 127.0.0.1 that the app reaches through the JVM's
 * proxy settings, so no url in the app changes. Plain requests arrive with absolute urls; https
 * ones through CONNECT, then TLS with a certificate made for the https hosts at start. Each area
 * of the API adds its routes (see AREAS); their state lives in memory, seeded from the
 * seed-*.json files beside this one.
 */
public final class Backend {
	/** An area of the API: installs its routes and keeps its own state. */
	public interface Area {
		void install(Backend backend) throws Exception;
	}

	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** The areas, in the order they are installed. */
	private static final String[] AREAS = {
			"backend.FileArea",
			"backend.AccountArea",
			"backend.ServantArea",
			"backend.CommonArea",
			"backend.KnowledgeArea",
			"backend.AdvertArea",
			"backend.JobArea",
			"backend.ProductArea",
			"backend.TrainArea",
			"backend.ProfileArea",
			"backend.FinanceArea",
			"backend.StatisticsArea",
	};

	private static final String[] HTTPS_HOSTS = {"api.servicehub.example", "train.api.servicehub.example"};
	private static final File DIR = new File("stubs/server/backend");

	private final Map<String, Handler> routes = new ConcurrentHashMap<>();
	private final Map<Class<?>, Area> areas = new ConcurrentHashMap<>();
	private final ServerSocket serverSocket;
	private volatile boolean running = true;
	/** Made once: a TLS client (OkHttp's default socket factory) keeps the trust it first read. */
	private static SSLContext sslContext;

	public static Backend start() throws Exception {
		Backend backend = new Backend();
		for (String name : AREAS) {
			Area area = (Area) Class.forName(name).getDeclaredConstructor().newInstance();
			backend.areas.put(area.getClass(), area);
			area.install(backend);
		}
		String port = String.valueOf(backend.getPort());
		for (String scheme : new String[]{"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	private Backend() throws Exception {
		if (sslContext == null) {
			sslContext = makeSslContext();
		}
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::acceptLoop, "backend");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@SuppressWarnings("unchecked")
	public <T extends Area> T area(Class<T> type) {
		return (T) areas.get(type);
	}

	/**
	 * Routes a path on one host ("api.homeservice.example/v1/api/user/mobile/login"), or a path on
	 * any host ("/test/echo"); "*" takes what no other route takes.
	 */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public void stop() throws IOException {
		running = false;
		serverSocket.close();
		for (String scheme : new String[]{"http", "https"}) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	/** Reads seed-NAME.json beside this file. */
	public static JSONObject seed(String name) throws IOException {
		return JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "seed-" + name + ".json").toPath()), StandardCharsets.UTF_8));
	}

	/** The answer envelope of every API call: code 0 and the result. */
	public static JSONObject ok(Object result) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", 0);
		answer.put("msg", "成功");
		if (result != null) {
			answer.put("result", result);
		}
		return answer;
	}

	public static JSONObject fail(int code, String msg) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("msg", msg);
		return answer;
	}

	/** A page of a list, as ListResult: 1-based pageNo, pageSize rows. */
	public static JSONObject page(java.util.List<?> all, int pageNo, int pageSize) {
		int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * pageSize));
		int to = Math.min(all.size(), from + pageSize);
		JSONObject result = new JSONObject(true);
		result.put("list", new java.util.ArrayList<>(all.subList(from, to)));
		return result;
	}

	/** One HTTP request as the server got it. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final String query;
		public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		public byte[] body = new byte[0];
		private JSONObject json;

		Request(String method, String host, String path, String query) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The JSON body (an empty object when there is none). */
		public JSONObject json() {
			if (json == null) {
				json = body.length == 0 ? new JSONObject() : JSON.parseObject(text());
			}
			return json;
		}
	}

	/** A raw answer: status, type and bytes. Handlers return this or an object sent as JSON. */
	public static final class Raw {
		final int status;
		final String type;
		final byte[] bytes;

		public Raw(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				Thread worker = new Thread(() -> serve(socket), "backend-conn");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			if (line[0].equals("CONNECT")) {
				readHeaders(in, new TreeMap<>());
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String host = line[1].substring(0, line[1].lastIndexOf(':'));
				SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, s.getPort(), true);
				tls.setUseClientMode(false);
				try (SSLSocket t = tls) {
					InputStream tin = t.getInputStream();
					String first = readLine(tin);
					if (!first.isEmpty()) {
						String[] parts = first.split(" ");
						answer(parts[0], "https://" + host + parts[1], tin, t.getOutputStream());
					}
				}
			} else {
				answer(line[0], line[1], in, s.getOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void answer(String method, String target, InputStream in, OutputStream out) throws IOException {
		URI uri = URI.create(target);
		Request request = new Request(method, uri.getHost(), uri.getRawPath(), uri.getRawQuery());
		readHeaders(in, request.headers);
		String length = request.headers.get("Content-Length");
		if (length != null) {
			request.body = in.readNBytes(Integer.parseInt(length.trim()));
		} else if ("chunked".equalsIgnoreCase(request.headers.get("Transfer-Encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				body.write(in.readNBytes(size));
			}
			readLine(in);
			request.body = body.toByteArray();
		}

		Raw raw;
		Handler handler = routes.get(request.host + request.path);
		if (handler == null) {
			handler = routes.get(request.path);
		}
		if (handler == null) {
			handler = routes.get("*");
		}
		try {
			if (handler == null) {
				raw = new Raw(404, "text/plain", ("no route: " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
			} else {
				Object result;
				synchronized (this) {
					result = handler.handle(request);
				}
				raw = result instanceof Raw ? (Raw) result
						: new Raw(200, "application/json; charset=utf-8",
						JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			raw = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		String head = "HTTP/1.1 " + raw.status + (raw.status == 200 ? " OK" : " Error") + "\r\n"
				+ "Content-Type: " + raw.type + "\r\n"
				+ "Content-Length: " + raw.bytes.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(raw.bytes);
		out.flush();
	}

	private static void readHeaders(InputStream in, Map<String, String> headers) throws IOException {
		for (String line; !(line = readLine(in)).isEmpty(); ) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) != -1 && c != '\n'; ) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/**
	 * A key and a certificate for the https hosts, made by the JDK's keytool into a temp folder;
	 * the JVM's trust store is pointed at it, so the app's TLS trusts this server.
	 */
	private static SSLContext makeSslContext() throws Exception {
		File dir = Files.createTempDirectory("backend-tls").toFile();
		File store = new File(dir, "backend.p12");
		String san = "SAN=dns:" + String.join(",dns:", HTTPS_HOSTS);
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
				"-keysize", "2048", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san, "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "backend", "-keypass", "backend")
				.redirectErrorStream(true).start();
		process.getInputStream().readAllBytes();
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store.toPath())) {
			keyStore.load(in, "backend".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "backend".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "backend");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return context;
	}
}

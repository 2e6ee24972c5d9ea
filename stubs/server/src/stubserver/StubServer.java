// Stand-in for the app's back end: HTTP on 127.0.0.1 port 85 (API) and port 83 (release info), requests parsed here, answered by Backend.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	public static final String API = "/hoss-projectAssistant/hoss/projectAssistant/";
	public static final String RELEASE = "/hoss-society/app4/app/update/getReleaseInfo.do";
	private static final String OWNER = "stubserver.owner";
	private static final Runnable STOPPER = StubServer::stop;
	private static HttpServer api, release;
	/** The raw query of the last request to each name (login.do, ...), "null" when it had none. */
	public static final Map<String, String> QUERIES = new ConcurrentHashMap<>();

	/**
	 * Starts both servers once, seeded from the data file; later calls do nothing. Each Robolectric sandbox loads its own copy
	 * of this class: a copy that starts stops the one serving before (its owner is kept in the system properties).
	 */
	public static synchronized void start() {
		if (api != null && System.getProperties().get(OWNER) == STOPPER) return;
		Object other = System.getProperties().get(OWNER);
		if (other instanceof Runnable) ((Runnable) other).run();
		reset();
		try {
			api = serve(Integer.getInteger("stubserver.apiPort", 85), API);
			release = serve(Integer.getInteger("stubserver.releasePort", 83), RELEASE);
		} catch (IOException e) {
			stop();
			throw new UncheckedIOException(e);
		}
		System.getProperties().put(OWNER, STOPPER);
	}

	/** Re-seeds the state: all keys, uploads and changes are dropped. */
	public static void reset() {
		String p = System.getProperty("stubserver.seed");
		Path seed = p != null ? Paths.get(p) : Paths.get(System.getProperty("project.dir", "."), "stubs", "server", "seed.json");
		synchronized (Backend.class) {
			Backend.load(seed);
		}
	}

	public static synchronized void stop() {
		if (api != null) api.stop(0);
		if (release != null) release.stop(0);
		api = release = null;
		System.getProperties().remove(OWNER, STOPPER);
	}

	/** The live state (accounts, projects, clients, banks, provinces, release, files); change it under synchronized (Backend.class) if the server may be busy. */
	public static JSONObject state() {
		return Backend.state;
	}

	/** The live client of that name (followId, stage, filing, visitCode, codeExpires, linkName, canRefund, booking, ...), or null. */
	public static JSONObject client(String name) {
		return Backend.find("clients", "clientName", name);
	}

	/** The live release: versionCode, force, updateMessage, uri, size. */
	public static JSONObject release() {
		return Backend.state.getJSONObject("release");
	}

	public static void main(String[] args) {
		if (args.length > 0) System.setProperty("stubserver.seed", args[0]);
		start();
		System.out.println("stubserver on 127.0.0.1:" + api.getAddress().getPort() + " and :" + release.getAddress().getPort());
	}

	private static HttpServer serve(int port, String context) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext(context, StubServer::handle);
		s.start();
		return s;
	}

	private static void handle(HttpExchange ex) throws IOException {
		JSONObject res;
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.equals(RELEASE) ? "release" : path.substring(API.length());
			Map<String, String> p = new HashMap<>();
			QUERIES.put(name, String.valueOf(ex.getRequestURI().getRawQuery()));
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] file = null;
			if (ct != null && ct.startsWith("multipart/")) file = multipart(body, ct, p);
			else form(new String(body, UTF_8), p);
			synchronized (Backend.class) {
				res = Backend.call(name, p, file);
			}
		} catch (Exception e) {
			res = Backend.reply(false, "服务器错误:" + e, null);
		}
		byte[] out = res == null ? new byte[0] : JSON.toJSONString(res, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(res == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Puts the text parts into p and returns the bytes of the file part (null if none). */
	private static byte[] multipart(byte[] b, String ct, Map<String, String> p) {
		String bd = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] sep = ("\r\n--" + bd).getBytes(ISO_8859_1), file = null;
		int i = indexOf(b, Arrays.copyOfRange(sep, 2, sep.length), 0);
		while (i >= 0) {
			int s = i + sep.length - 2, h = indexOf(b, "\r\n\r\n".getBytes(ISO_8859_1), s), e = h < 0 ? -1 : indexOf(b, sep, h);
			if (e < 0) break;
			String head = new String(b, s, h - s, UTF_8);
			String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			byte[] v = Arrays.copyOfRange(b, h + 4, e);
			if (head.contains("filename=")) file = v;
			else p.put(name, new String(v, UTF_8));
			i = e + 2;
		}
		return file;
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}
}

/*
 * Stand-in for the download site that the SDK's "more games" page (assets float_window_more/local.html) links to: an
 * HTTP file server on loopback, port PORT, as the page's link names it. It serves one installer file (GAME) from
 * memory, whole (200) or the byte range asked for (206, Range: bytes=a-b), as the SDK's four-thread Downloader asks.
 */
package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FileServer implements Server {
	public static final int PORT = 28080;
	/** The installer the page offers, and its address. */
	public static final String GAME = "/games/xianxia.apk", URL = "http://127.0.0.1:" + PORT + GAME;
	/** Its bytes: 200 KB in a pattern that shows a part written at the wrong place. */
	public static final byte[] CONTENT = new byte[200 * 1024];
	static {
		for (int i = 0; i < CONTENT.length; i++)
			CONTENT[i] = (byte) (i * 31 + i / 251);
	}

	private HttpServer http;
	private final AtomicInteger parts = new AtomicInteger();

	@Override
	public synchronized void start() throws IOException {
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			System.err.println("file server: port " + PORT + " is taken; downloads will fail");
			return;
		}
		http.createContext("/", this::serve);
		http.start();
	}

	/** The page names the address itself: nothing to aim. */
	@Override
	public void aim() {
	}

	@Override
	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	/** How many requests for a bounded part of GAME (bytes=a-b) have been answered. */
	public int parts() {
		return parts.get();
	}

	private void serve(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals(GAME)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		int from = 0, to = CONTENT.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = Math.min(to, Integer.parseInt(m.group(2)));
				parts.incrementAndGet();
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + CONTENT.length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(code, to - from + 1);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(CONTENT, from, to - from + 1);
		}
	}
}

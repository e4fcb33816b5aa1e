/* Stand-in for the MoreGame and promo servers, which can't be had: one small HTTPS server that does their
 * work. The README tells how the JVM reaches and trusts it. */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public class ServerStub {
	/** Package, name and description of each game; the games are the promo ads too, ad id = index + 1. */
	private static final String[][] GAMES = {
			{"com.example.puzzle", "Gem Puzzle", "Match three gems in a row."},
			{"com.example.racing", "Street Racer", "Race through the night city."},
			{"com.example.farm", "Happy Farm", "Grow and sell your own crops."}};
	private static final String PROMO_BASE = "/service/aaa/";

	/** Each request's path below the promo base, or "get.jsp?QUERY", for callers in this JVM. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private final List<Integer> mRecordAds = new ArrayList<>();
	private final Map<String, Integer> mNextAd = new HashMap<>();
	private final HttpsServer mServer;
	/** The proxy: it answers CONNECT and tunnels to mServer. */
	private final ServerSocket mFront;

	public ServerStub(int port) throws Exception {
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		mServer.createContext("/", this::handle);
		mServer.start();
		mFront = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this::tunnel).start();
	}

	/** Starts on a free port and points this JVM's HTTPS proxy setting at it. */
	public static ServerStub start() throws Exception {
		ServerStub server = new ServerStub(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.mFront.getLocalPort()));
		return server;
	}

	public void stop() throws IOException {
		mServer.stop(0);
		mFront.close();
	}

	private void tunnel() {
		try {
			while (true) {
				Socket client = mFront.accept();
				InputStream in = client.getInputStream();
				for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) { // up to the empty line after CONNECT's header
					n = b == "\r\n".charAt(n % 2) ? n + 1 : b == '\r' ? 1 : 0;
				}
				client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket server = new Socket("127.0.0.1", mServer.getAddress().getPort());
				pipe(client, server);
				pipe(server, client);
			}
		} catch (IOException e) {
			// stop() closed the front
		}
	}

	private static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			try (from; to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// either side closed
			}
		}).start();
	}

	public static void main(String[] args) throws Exception {
		new ServerStub(Integer.parseInt(args[0]));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String request = path.startsWith(PROMO_BASE) ? path.substring(PROMO_BASE.length())
				: path.endsWith("/MoreGame/get.jsp") ? "get.jsp?" + query : path;
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		log.add(request);
		Matcher feedback = Pattern.compile("feedback/(show|click)/(\\d{1,9})").matcher(request);
		Matcher pic = Pattern.compile("pic/([1-9])\\.png").matcher(request);
		String answer = null;
		if (request.startsWith("get.jsp?")) {
			answer = games(query);
		} else if (request.equals("info/") || request.equals("inter/")) {
			answer = nextAd(request, body);
		} else if (feedback.matches()) {
			int record = Integer.parseInt(feedback.group(2));
			boolean known = record >= 1 && record <= mRecordAds.size();
			if (known) {
				System.out.println("Server stand-in: " + feedback.group(1) + " of ad " + mRecordAds.get(record - 1)
						+ ", record " + record);
			}
			answer = known ? "{\"act\":0}" : "{\"act\":1}";
		}
		byte[] bytes = answer != null ? answer.getBytes(StandardCharsets.UTF_8)
				: pic.matches() && Integer.parseInt(pic.group(1)) <= GAMES.length ? png(Integer.parseInt(pic.group(1)))
				: null;
		exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	/** The game list, each url for the store that devicetype names; the first game is notified unless purchased. */
	private static String games(String query) {
		String device = param(query, "devicetype");
		StringBuilder json = new StringBuilder("{\"enabled\":1,\"games\":[");
		for (int i = 0; i < GAMES.length; i++) {
			String pkg = GAMES[i][0];
			String url = device.equals("GooglePlay") ? "market://details?id=" + pkg
					: device.equals("Amazon") ? "amzn://apps/android?p=" + pkg : "http://store-link.example/" + pkg;
			json.append(i == 0 ? "" : ",").append(String.format(
					"{\"appid\":\"%s\",\"name\":\"%s\",\"desc\":\"%s\",\"url\":\"%s\",\"notify\":%d}", pkg,
					GAMES[i][1], GAMES[i][2], url, i == 0 && !param(query, "purchased").equals("1") ? 1 : 0));
		}
		return json.append("]}").toString();
	}

	private static String param(String query, String name) {
		Matcher matcher = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query);
		return matcher.find() ? matcher.group(1) : "";
	}

	/** Each app gets each other game's ad once per api (info/, inter/), in turn, under a new record id. */
	private String nextAd(String api, String body) {
		Matcher appId = Pattern.compile("\\s*\\{.*\"appId\"\\s*:\\s*\"([^\"]*)\".*}\\s*", Pattern.DOTALL).matcher(body);
		if (!appId.matches()) {
			return "{\"act\":2}";
		}
		String key = api + appId.group(1);
		int next = mNextAd.getOrDefault(key, 0);
		while (next < GAMES.length && GAMES[next][0].equals(appId.group(1))) {
			next++;
		}
		if (next == GAMES.length) {
			return "{\"act\":1}";
		}
		mNextAd.put(key, next + 1);
		mRecordAds.add(next + 1);
		return String.format("{\"act\":0,\"message\":{\"id\":%d,\"advertisementId\":%d,\"pic\":"
				+ "\"https://stat.floater.example/service/aaa/pic/%d.png\",\"linkAddress\":\"market://details?id=%s\"}}",
				mRecordAds.size(), next + 1, next + 1, GAMES[next][0]);
	}

	/** A small picture in one solid colour per ad. */
	private static byte[] png(int ad) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			image.setRGB(i % 64, i / 64, Color.HSBtoRGB(ad / (float) GAMES.length, 0.8f, 0.9f));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

// Stands in for the stream host stream-host.example: song titles, the station list, the
// now-playing entry and each station's audio stream, all computed from a data file and the clock.
package streamhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StreamHost {

	private static final String BASE = "http://stream-host.example";
	private static final int PORT = 80;
	private static final int BURST_SECONDS = 2;
	private static final int CHUNKS_PER_SECOND = 10;

	private static HttpServer server;
	private static ExecutorService executor;
	private static volatile String dataFile;

	public static synchronized void start(String file) {
		dataFile = file;
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot listen on port " + PORT, e);
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", StreamHost::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
	}

	private record Station(String id, String name, int kbps, int seconds, String[] songs) {

		String song() {
			return songs[(int) (System.currentTimeMillis() / 1000 / seconds % songs.length)];
		}
	}

	private static List<Station> stations() throws IOException {
		List<Station> stations = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			stations.add(new Station(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]),
					f[4].split("\\|")));
		}
		return stations;
	}

	private static Station station(String id) throws IOException {
		for (Station station : stations())
			if (station.id().equals(id))
				return station;
		return null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/qall"))
				sendJson(exchange, qall());
			else if (path.equals("/stations"))
				sendJson(exchange, stationList());
			else if (path.equals("/nowplaying"))
				sendJson(exchange, nowPlaying());
			else if (path.startsWith("/station/"))
				sendStation(exchange, station(path.substring("/station/".length())));
			else if (path.startsWith("/stream/"))
				sendStream(exchange, station(path.substring("/stream/".length())));
			else
				send(exchange, 404, "text/plain", "Not found\n");
		} finally {
			exchange.close();
		}
	}

	private static String qall() throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (Station station : stations()) {
			if (json.length() > 1)
				json.append(',');
			json.append(quote(station.id())).append(":{\"song\":").append(quote(station.song())).append('}');
		}
		return json.append('}').toString();
	}

	private static String stationList() throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (Station station : stations()) {
			if (json.length() > 1)
				json.append(',');
			json.append(quote(station.id())).append(":{\"name\":").append(quote(station.name()))
					.append(",\"kbps\":").append(station.kbps())
					.append(",\"url\":").append(quote(BASE + "/stream/" + station.id())).append('}');
		}
		return json.append('}').toString();
	}

	private static String nowPlaying() throws IOException {
		List<Station> stations = stations();
		if (stations.isEmpty())
			return "{}";
		long turn = System.currentTimeMillis() / 1000 / stations.get(0).seconds();
		Station station = stations.get((int) (turn % stations.size()));
		return "{" + quote(station.id()) + ":{\"text\":" + quote("Now on " + station.name() + ": " + station.song())
				+ ",\"link\":" + quote(BASE + "/station/" + station.id()) + "}}";
	}

	private static void sendStation(HttpExchange exchange, Station station) throws IOException {
		if (station == null)
			send(exchange, 404, "text/plain", "Not found\n");
		else
			send(exchange, 200, "text/plain; charset=utf-8", station.name() + "\n" + station.song() + "\n");
	}

	// Zeros at the station's bitrate: a burst first, then paced, until the client goes away.
	private static void sendStream(HttpExchange exchange, Station station) throws IOException {
		if (station == null) {
			send(exchange, 404, "text/plain", "Not found\n");
			return;
		}
		int bytesPerSecond = station.kbps() * 1000 / 8;
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, 0);
		byte[] chunk = new byte[bytesPerSecond / CHUNKS_PER_SECOND];
		try {
			OutputStream out = exchange.getResponseBody();
			for (int i = 0; i < BURST_SECONDS * CHUNKS_PER_SECOND; i++)
				out.write(chunk);
			out.flush();
			while (true) {
				Thread.sleep(1000 / CHUNKS_PER_SECOND);
				out.write(chunk);
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
			// The client went away, or the host is stopping.
		}
	}

	private static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json);
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}

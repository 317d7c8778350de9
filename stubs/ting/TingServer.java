// Stand-in for the online music service ("ting" API, links API, song/lyric/picture files): an HTTP server on 127.0.0.1
// serving catalog.json and files/ beside it; the app reaches it through the http.proxyHost/http.proxyPort setting.
package ting;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads the catalog's artist and song lists once into static fields, then serves three path
 * prefixes on a pool of six daemon threads. API queries are parsed into a key-value map and
 * answered as JSON, and a query it cannot answer gets 404 with an error code. The links path
 * builds one entry per song whose id matches. File paths are mapped onto resources under files/,
 * with a single byte range answered as 206, or as 416 when it starts past the end. start must run
 * before any handler, since every handler reads the lists it fills.
 */
public class TingServer {

	static final String PIC = "http://musicdata.baidu.com/data2/pic/";
	static final Pattern FILE = Pattern.compile("/data2/(music|lrc|pic)/(?:\\d+/)?(\\w+\\.(mp3|lrc|jpg))(\\?.*)?");
	static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	static final ObjectMapper MAPPER = new ObjectMapper();
	static List<Map<String, Object>> artists;
	static List<Map<String, Object>> songs;

	@SuppressWarnings("unchecked")
	public static HttpServer start(int port) throws IOException {
		Map<String, List<Map<String, Object>>> catalog = MAPPER.readValue(TingServer.class.getResourceAsStream("catalog.json"), Map.class);
		artists = catalog.get("artists");
		songs = catalog.get("songs");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/restserver/ting", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				json(ex, ting(query(ex)));
			}
		});
		server.createContext("/data/music/links", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				json(ex, links(query(ex).get("songIds")));
			}
		});
		server.createContext("/data2/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				file(ex);
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(6, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ting");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("ting stand-in listening on http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + " (use it as http.proxyHost/http.proxyPort)");
	}

	static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&")) {
				int i = p.indexOf('=');
				if (i > 0)
					q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		return q;
	}

	static Object ting(Map<String, String> q) {
		String method = q.get("method");
		List<Object> list = new ArrayList<Object>();
		if ("baidu.ting.billboard.billList".equals(method)) {
			Integer type = num(q.get("type"), 0);
			for (Map<String, Object> s : songs)
				if (((List<?>) s.get("charts")).contains(type))
					list.add(map("song_id", "" + s.get("id"), "title", s.get("title"), "artist_name", artist(s.get("artist")).get("name")));
			return map("song_list", page(list, q.get("offset"), q.get("size")));
		}
		if ("baidu.ting.search.catalogSug".equals(method)) {
			String word = q.containsKey("query") ? q.get("query").toLowerCase() : "";
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> s : songs) {
				String name = (String) artist(s.get("artist")).get("name");
				if (((String) s.get("title")).toLowerCase().contains(word) || name.toLowerCase().contains(word))
					list.add(map("songid", "" + s.get("id"), "songname", s.get("title"), "artistname", name));
			}
			for (Map<String, Object> a : artists)
				if (((String) a.get("name")).toLowerCase().contains(word))
					found.add(map("artistid", a.get("id"), "artistname", a.get("name"), "artistpic", PIC + "artist" + a.get("id") + ".jpg"));
			return map("song", list, "artist", found);
		}
		Map<String, Object> a = artist(q.get("tinguid"));
		if ("baidu.ting.artist.getInfo".equals(method) && a != null)
			return map("avatar_s1000", PIC + "artist" + a.get("id") + ".jpg", "name", a.get("name"));
		if ("baidu.ting.artist.getSongList".equals(method)) {
			for (Map<String, Object> s : songs)
				if (a != null && s.get("artist").equals(a.get("id")))
					list.add(map("song_id", "" + s.get("id"), "title", s.get("title"), "author", a.get("name")));
			List<Object> part = page(list, q.get("offset"), q.get("limits"));
			return map("songlist", part, "havemore", num(q.get("offset"), 0) + part.size() < list.size() ? 1 : 0);
		}
		return null;
	}

	static Object links(String id) throws IOException {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> s : songs)
			if (String.valueOf(s.get("id")).equals(id)) {
				Map<String, Object> a = artist(s.get("artist"));
				String pic = PIC + "album" + s.get("albumId") + ".jpg";
				list.add(map("songId", s.get("id"), "songName", s.get("title"), "artistId", "" + a.get("id"), "artistName", a.get("name"),
						"albumId", s.get("albumId"), "albumName", s.get("album"),
						"songLink", "http://yinyueshiting.baidu.com/data2/music/" + id + "/" + id + ".mp3?xcode=" + Long.toHexString(Long.parseLong(id) * 2654435761L),
						"lrcLink", "/data2/lrc/" + id + "/" + id + ".lrc", "songPicSmall", pic, "songPicBig", pic, "songPicRadio", pic,
						"format", "mp3", "time", s.get("time"), "size", read("files/mp3/" + id + ".mp3").length));
			}
		return map("data", map("songList", list));
	}

	static void file(HttpExchange ex) throws IOException {
		Matcher m = FILE.matcher(ex.getRequestURI().getPath());
		byte[] b = m.matches() ? read("files/" + (m.group(1).equals("music") ? "mp3" : m.group(1)) + "/" + m.group(2)) : null;
		if (b == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = m.group(3).equals("mp3") ? "audio/mpeg" : m.group(3).equals("lrc") ? "text/plain; charset=utf-8" : "image/png";
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher r = RANGE.matcher(range == null ? "" : range);
		if (!r.matches()) {
			send(ex, 200, type, b);
			return;
		}
		int from = Integer.parseInt(r.group(1));
		int to = r.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(r.group(2)));
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		send(ex, 206, type, Arrays.copyOfRange(b, from, to + 1));
	}

	static void json(HttpExchange ex, Object body) throws IOException {
		if (body == null)
			send(ex, 404, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(map("error_code", 22005)));
		else
			send(ex, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Content-Length", "" + body.length);
		ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head)
			ex.getResponseBody().write(body);
		ex.close();
	}

	static byte[] read(String name) throws IOException {
		InputStream in = TingServer.class.getResourceAsStream(name);
		if (in == null)
			return null;
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	static Map<String, Object> artist(Object id) {
		for (Map<String, Object> a : artists)
			if (String.valueOf(a.get("id")).equals(String.valueOf(id)))
				return a;
		return null;
	}

	static List<Object> page(List<Object> list, String offset, String size) {
		int from = Math.min(num(offset, 0), list.size());
		return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + num(size, list.size()))));
	}

	static int num(String s, int def) {
		return s == null || s.isEmpty() ? def : Integer.parseInt(s);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}

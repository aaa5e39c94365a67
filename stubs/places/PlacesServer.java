/*
 * Stand-in server: a small replacement for the Foursquare venues/explore server and the Google
 * Places search and details servers, used because those can't be reached here. The app's
 * main.readPlaces points its URLs at this server when a Java system property names it.
 * Answers are computed from the data file (places.tsv) and the query; it listens on
 * 127.0.0.1 only.
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesServer
{
	// One data row; header names map to values, "None" or empty means absent.
	private static class place
	{
		Map<String, String> f = new HashMap<String, String>();
		double lat, lng, dist;

		String get(String key)
		{
			String v = f.get(key);
			if (v == null || v.equals("") || v.equals("None"))
				return null;
			return v;
		}
	}

	public static HttpServer start(int port, String dataFile) throws IOException
	{
		final List<place> places = load(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				// Every path is answered without checking for a key, client id, token or version
				// parameter, which the real Foursquare and Google Places services require before
				// they return results.
				String path = ex.getRequestURI().getPath();
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String body;
				int code = 200;
				if (path.equals("/v2/venues/explore"))
					body = explore(places, q);
				else if (path.equals("/maps/api/place/search/json"))
					body = search(places, q);
				else if (path.equals("/maps/api/place/details/json"))
					body = details(places, q);
				else
				{
					code = 404;
					body = "{\"status\":\"NOT_FOUND\"}";
				}
				byte[] out = body.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(code, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String data = args.length > 1 ? args[1] : "stubs/places/places.tsv";
		HttpServer server = start(port, data);
		System.out.println("PlacesServer listening on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private static List<place> load(String dataFile) throws IOException
	{
		List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t", -1);
		List<place> places = new ArrayList<place>();
		for (int i = 1; i < lines.size(); i++)
		{
			if (lines.get(i).trim().equals(""))
				continue;
			String[] cols = lines.get(i).split("\t", -1);
			place p = new place();
			for (int c = 0; c < head.length && c < cols.length; c++)
				p.f.put(head[c], cols[c]);
			p.lat = Double.parseDouble(p.get("lat"));
			p.lng = Double.parseDouble(p.get("lng"));
			places.add(p);
		}
		return places;
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return q;
	}

	// Haversine distance in metres.
	static double distance(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// Places of the given kind within radius metres of ll ("lat,lng"), nearest first; sets dist.
	private static List<place> near(List<place> places, String kind, String ll, String radius)
	{
		String[] c = ll.split(",");
		double lat = Double.parseDouble(c[0].trim());
		double lng = Double.parseDouble(c[1].trim());
		double r = radius == null ? Double.MAX_VALUE : Double.parseDouble(radius);
		List<place> found = new ArrayList<place>();
		for (place p : places)
		{
			if (!kind.equals(p.get("kind")))
				continue;
			p.dist = distance(lat, lng, p.lat, p.lng);
			if (p.dist <= r)
				found.add(p);
		}
		Collections.sort(found, new Comparator<place>()
		{
			public int compare(place a, place b) {return Double.compare(a.dist, b.dist);}
		});
		return found;
	}

	private static synchronized String explore(List<place> places, Map<String, String> q)
	{
		List<place> bars = near(places, "bar", q.get("ll"), q.get("radius"));
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 30;
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < bars.size() && i < limit; i++)
		{
			place p = bars.get(i);
			StringBuilder contact = new StringBuilder();
			field(contact, "phone", p.get("phone"));
			field(contact, "formattedPhone", p.get("formattedPhone"));
			StringBuilder loc = new StringBuilder();
			for (String k : new String[] {"address", "city", "state", "country"})
				field(loc, k, p.get(k));
			loc.append(loc.length() > 0 ? "," : "").append("\"lat\":").append(p.lat)
				.append(",\"lng\":").append(p.lng).append(",\"distance\":").append(Math.round(p.dist));
			StringBuilder ven = new StringBuilder();
			field(ven, "id", p.get("id"));
			field(ven, "name", p.get("name"));
			field(ven, "url", p.get("url"));
			ven.append(",\"contact\":{").append(contact).append("},\"location\":{").append(loc)
				.append("},\"categories\":[{\"id\":").append(str(p.get("category"))).append("}]");
			ven.append(",\"specials\":[");
			if (p.get("special") != null)
				ven.append("{\"message\":").append(str(p.get("special"))).append("}");
			ven.append("]");
			if (i > 0)
				items.append(",");
			items.append("{\"venue\":{").append(ven).append("}");
			if (p.get("tip") != null)
				items.append(",\"tips\":[{\"text\":").append(str(p.get("tip"))).append("}]");
			items.append("}");
		}
		return "{\"meta\":{\"code\":200},\"response\":{\"groups\":[{\"type\":\"Recommended Places\","
				+ "\"name\":\"recommended\",\"items\":[" + items + "]}]}}";
	}

	private static synchronized String search(List<place> places, Map<String, String> q)
	{
		List<place> taxis = near(places, "taxi", q.get("location"), q.get("radius"));
		String name = q.containsKey("name") ? q.get("name").toLowerCase() : "";
		StringBuilder res = new StringBuilder();
		for (place p : taxis)
		{
			if (!p.get("name").toLowerCase().contains(name))
				continue;
			if (res.length() > 0)
				res.append(",");
			res.append("{\"name\":").append(str(p.get("name"))).append(",\"reference\":")
				.append(str(p.get("id"))).append(",\"geometry\":{\"location\":{\"lat\":").append(p.lat)
				.append(",\"lng\":").append(p.lng).append("}}}");
		}
		return "{\"status\":\"" + (res.length() > 0 ? "OK" : "ZERO_RESULTS") + "\",\"results\":[" + res + "]}";
	}

	private static String details(List<place> places, Map<String, String> q)
	{
		for (place p : places)
		{
			if (!"taxi".equals(p.get("kind")) || !p.get("id").equals(q.get("reference")))
				continue;
			StringBuilder r = new StringBuilder();
			r.append("\"address_components\":[{\"short_name\":").append(str(p.get("address"))).append("}]");
			field(r, "vicinity", p.get("vicinity"));
			field(r, "formatted_phone_number", p.get("formattedPhone"));
			if (p.get("rating") != null)
				r.append(",\"rating\":").append(Double.parseDouble(p.get("rating")));
			return "{\"status\":\"OK\",\"result\":{" + r + "}}";
		}
		return "{\"status\":\"NOT_FOUND\"}";
	}

	// Appends "key":"value" (with a leading comma when needed); nothing when the value is absent.
	private static void field(StringBuilder sb, String key, String value)
	{
		if (value == null)
			return;
		if (sb.length() > 0)
			sb.append(",");
		sb.append(str(key)).append(":").append(str(value));
	}

	private static String str(String s)
	{
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray())
		{
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append("\"").toString();
	}
}

// Stand-in for the two servers the game reaches and that can't be had here: the video-ad server
// and the high-score server. A plain web server on 127.0.0.1: runs point the app at it (the JVM's
// http.proxyHost/http.proxyPort for the ad SDK, Keypad.highScoresURL for the scores).
// - /tap/ad/Ad answers the ad it holds, as JSON for mode=7 and as XML for mode=6, and an empty
//   body when it holds none; the ad's video URL points at /video, which serves the video's bytes.
// - /index.php stores a score (level, train_arrived, player_name, player_identifier, trash) and
//   answers its rank in that level, or lists a level's scores (level, start_index), most trains first.
package com.belsavio.shiftlite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer
{
	private final HttpServer server;
	private byte[] video;
	private boolean skip;
	private String[][] events;
	private int sessionId;
	private final Map<String, List<String[]>> scores = new HashMap<String, List<String[]>>();

	public StandInServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tap/ad/Ad", this::ad);
		server.createContext("/video", exchange -> answer(exchange, video));
		server.createContext("/index.php", this::highScores);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	// Each event: type, order, text, click-url, event-url. A null video holds no ad.
	public synchronized void holdAd(byte[] video, boolean skip, String[]... events)
	{
		this.video = video;
		this.skip = skip;
		this.events = events;
	}

	private synchronized void ad(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = query(exchange);
		String url = "http://127.0.0.1:" + getPort() + "/video";
		String[] names = { "type", "order", "text", "click-url", "event-url" };
		StringBuilder body = new StringBuilder();
		if (video == null)
		{
			answer(exchange, new byte[0]);
			return;
		}
		++sessionId;
		if ("6".equals(query.get("mode")))
		{
			body.append("<response><sessionId>" + sessionId + "</sessionId><ad><links><skip>" + skip + "</skip><url>" + url + "</url><format>mp4</format></links><events>");
			for (String[] event : events)
			{
				body.append("<event>");
				for (int i = 0; i < names.length; ++i)
					body.append("<" + names[i] + ">" + event[i] + "</" + names[i] + ">");
				body.append("</event>");
			}
			body.append("</events></ad></response>");
		}
		else
		{
			try
			{
				JSONArray eventArray = new JSONArray();
				for (String[] event : events)
				{
					JSONObject item = new JSONObject();
					for (int i = 0; i < names.length; ++i)
						item.put(names[i], i == 1 ? Integer.parseInt(event[i]) : event[i]);
					eventArray.put(item);
				}
				JSONObject links = new JSONObject().put("skip", skip).put("url", url).put("format", "mp4");
				JSONObject ad = new JSONObject().put("links", links).put("compatability", new JSONObject().put("android", true)).put("events", new JSONObject().put("event", eventArray));
				body.append(new JSONObject().put("sessionId", sessionId).put("ad", ad));
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
		}
		answer(exchange, body.toString().getBytes("UTF-8"));
	}

	private synchronized void highScores(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = query(exchange);
		List<String[]> level = scores.computeIfAbsent(query.get("level"), key -> new ArrayList<String[]>());
		StringBuilder body = new StringBuilder();
		if (query.containsKey("train_arrived"))
		{
			int trains = Integer.parseInt(query.get("train_arrived"));
			int rank = 0;
			while (rank < level.size() && Integer.parseInt(level.get(rank)[1]) >= trains)
				++rank;
			level.add(rank, new String[] { query.get("player_name"), query.get("train_arrived"), query.get("player_identifier") });
			body.append(rank + 1);
		}
		else
		{
			for (int i = Integer.parseInt(query.get("start_index")); i < level.size(); ++i)
				body.append(level.get(i)[0] + " " + level.get(i)[1] + "\n");
		}
		answer(exchange, body.toString().getBytes("UTF-8"));
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException
	{
		Map<String, String> result = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			result.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		return result;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

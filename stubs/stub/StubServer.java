/*
 * Stand-in for the conference app's server, which can't be had here: a small HTTP server on this
 * machine that answers the app's requests (a POST of a JSON array of arguments to /<action>) from
 * data.json beside this file. Sign-in is a plain stand-in: its users and passwords are in that file.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.UUID;

public class StubServer
{
	public static JSONObject data;
	static HttpServer server;

	/** Starts the server once, on this machine, with the data file's rows. */
	public static synchronized void start(int port) throws Exception
	{
		if (server != null)
			return;
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stub/data.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject answer;
				try {
					String action = exchange.getRequestURI().getPath().substring(1);
					answer = answer(action, new JSONArray(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
				} catch (Exception e) {
					answer = error(e.toString());
				}
				byte[] body = answer.toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	static synchronized JSONObject answer(String action, JSONArray args) throws JSONException
	{
		switch (action) {
			case "CheckSchema":
				return new JSONObject().put("SchemaVersion", data.getInt("SchemaVersion"));
			case "GetModifiedObjects":
				return modifiedObjects(args.getString(0), args.getLong(1), args.optJSONArray(2));
			case "GetDocument":
				String text = data.getJSONObject("Documents").optString(args.getString(0), null);
				return text == null ? error("No such document") : new JSONObject().put("Content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
			case "EZREADER_LOGIN_ANONYMOUS":
				return session(data.getJSONObject("Anonymous"), args.getInt(0));
			case "Login":
				JSONObject user = user(args.getString(0));
				if (user == null || !user.getString("Password").equals(args.optString(1)))
					return error("The user name or password is wrong.");
				return session(user, user.getInt("HomeLayoutId"));
			case "Register":
				if (user(args.getString(0)) != null)
					return error("That user name is taken.");
				JSONArray users = data.getJSONArray("Users");
				JSONObject added = new JSONObject().put("UserName", args.getString(0)).put("Password", args.optString(1))
						.put("UserId", 100 + users.length()).put("ConferenceAttendeeId", 900 + users.length())
						.put("HomeLayoutId", data.getInt("RegisterHomeLayoutId"));
				users.put(added);
				return session(added, added.getInt("HomeLayoutId"));
		}
		return error("Unknown action " + action);
	}

	/** The rows of the event changed after since, of the objects asked for, or of all; each without its version. */
	static JSONObject modifiedObjects(String eventId, long since, JSONArray objectIds) throws JSONException
	{
		JSONArray objects = data.getJSONObject("Events").optJSONArray(eventId);
		JSONArray changed = new JSONArray();
		long version = since;
		for (int i = 0; objects != null && i < objects.length(); i++) {
			JSONObject object = objects.getJSONObject(i);
			if (!asked(objectIds, object.getInt("Id")))
				continue;
			JSONArray rows = new JSONArray();
			for (int r = 0; r < object.getJSONArray("Rows").length(); r++) {
				JSONObject row = new JSONObject(object.getJSONArray("Rows").getJSONObject(r).toString());
				long rowVersion = row.getLong("Version");
				version = Math.max(version, rowVersion);
				row.remove("Version");
				if (rowVersion > since)
					rows.put(row);
			}
			if (rows.length() > 0)
				changed.put(new JSONObject().put("Id", object.getInt("Id")).put("Table", object.getString("Table")).put("Rows", rows));
		}
		return new JSONObject().put("Version", version).put("Objects", changed);
	}

	static boolean asked(JSONArray objectIds, int id)
	{
		for (int i = 0; objectIds != null && i < objectIds.length(); i++)
			if (objectIds.optInt(i) == id)
				return true;
		return objectIds == null;
	}

	static JSONObject user(String userName) throws JSONException
	{
		JSONArray users = data.getJSONArray("Users");
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("UserName").equals(userName))
				return users.getJSONObject(i);
		return null;
	}

	static JSONObject session(JSONObject user, int homeLayoutId) throws JSONException
	{
		return new JSONObject().put("Token", UUID.randomUUID().toString()).put("UserId", user.getInt("UserId"))
				.put("ConferenceAttendeeId", user.getInt("ConferenceAttendeeId")).put("HomeLayoutId", homeLayoutId);
	}

	static JSONObject error(String message)
	{
		try {
			return new JSONObject().put("Error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

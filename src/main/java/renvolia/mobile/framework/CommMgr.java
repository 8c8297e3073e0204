/*
 * Sends a JSON array of arguments to serverUrl/action and hands the parsed JSON answer to an
 * ICommHandler. init must run first so that serverUrl is read from the device utilities; without
 * it the URL can't be built, and every post answers with an Error. execute runs post on a new
 * thread or on the caller's, then always posts the handler call to the UI thread through
 * IDevApp.Enqueue. post never gives null, because any failure becomes an object with an Error key.
 */
package renvolia.mobile.framework;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

/** Posts requests to the server and hands its JSON answers on, on the UI thread. */
public class CommMgr
{
	static String serverUrl;

	public static void init()
	{
		serverUrl = Application.getTheApp().GetDeviceFactory().GetUtil().getServerUrl();
	}

	public static void execute(boolean async, final Cookie cookie, final String action, final ICommHandler handler, final Object[] args)
	{
		Runnable call = new Runnable() {
			@Override
			public void run() {
				final JSONObject answer = post(action, args);
				// Even when async is false, the handler runs later as a posted task, so execute
				// returns before the answer is handled.
				Application.getTheApp().Enqueue(new Runnable() {
					@Override
					public void run() {
						handler.handle(cookie, answer);
					}
				});
			}
		};
		if (async)
			new Thread(call).start();
		else
			call.run();
	}

	/** The server's answer, or {"Error": message} when it can't be had. */
	static JSONObject post(String action, Object[] args)
	{
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + "/" + action).openConnection();
			// Writing a body makes HttpURLConnection send a POST. For example, args {"7"} go out
			// as ["7"].
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(new JSONArray(Arrays.asList(args)).toString().getBytes("UTF-8"));
			out.close();
			// A non-success status makes getInputStream throw, and that ends in the Error answer,
			// as does a body that isn't a JSON object.
			return new JSONObject(new String(Utilities.readBytes(c.getInputStream()), "UTF-8"));
		} catch (Exception e) {
			Trace.WriteInfo("CommMgr", action + ": " + e);
			return new JSONObject(Collections.singletonMap("Error", "Unable to reach the server: " + e.getMessage()));
		}
	}
}

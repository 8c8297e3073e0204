package renvolia.mobile.framework;

import org.json.JSONObject;

/** Takes a server answer, on the UI thread. */
public interface ICommHandler
{
	void handle(Cookie cookie, JSONObject answer);
}

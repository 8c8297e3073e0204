/*
 * Carries a request's action, user, value and event id from the caller to the ICommHandler that
 * gets the answer. The short constructor leaves user and value null.
 */
package renvolia.mobile.framework;

/** The context of one server request. */
public class Cookie
{
	public String action;
	public String user;
	public String value;
	public int eventId;

	public Cookie(String action, int eventId)
	{
		this(action, null, null, eventId);
	}

	public Cookie(String action, String user, String value, int eventId)
	{
		this.action = action;
		this.user = user;
		this.value = value;
		this.eventId = eventId;
	}
}

/*
 * Takes a sign-in or registration answer on the UI thread. An Error answer is only shown in a
 * dialog. Otherwise the token, the ids and the home layout are saved for the cookie's event, with
 * "" or 0 for missing keys. A non-null cookie user is saved as the Credential, and the action
 * picks didRegister or didLogin.
 */
package renvolia.mobile.framework;

import org.json.JSONObject;

/** Takes the answer of a sign-in or a registration. */
public class LoginHandler implements ICommHandler
{
	static final String REGISTER = "Register";

	@Override
	public void handle(Cookie cookie, JSONObject answer)
	{
		if (answer.has("Error")) {
			Application.getTheApp().GetDeviceFactory().GetConfirmation().showDialog(answer.optString("Error"), 1, null);
			return;
		}
		int eventId = cookie.eventId;
		Application.setUserToken(answer.optString("Token"), eventId);
		Application.setUserId(answer.optInt("UserId"), answer.optInt("ConferenceAttendeeId"), eventId);
		Application.setHomeLayoutId(answer.optInt("HomeLayoutId"), eventId);
		if (cookie.user != null)
			StoreMgr.CredentialStore.SetUser(StoreMgr.getDevStore(eventId), cookie.user);
		if (REGISTER.equals(cookie.action))
			Application.didRegister();
		else
			Application.didLogin(eventId);
	}
}

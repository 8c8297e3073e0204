/*
 * App settings that ADDUtil reads from resources, and a connection status that ADDApp reads once
 * per call.
 */
package renvolia.mobile.framework;

public interface IDevUtil
{
	int getMasterEventId();
	boolean getAppAnonymousLogin();
	boolean getAppAllowRegister();
	boolean getIsStandaloneEventApp();
	String getServerUrl();

	public interface ConnectStatus
	{
		boolean isConnected();
	}
}

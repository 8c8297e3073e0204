/*
 * Gives the device id. ADDInfo returns Settings.Secure.ANDROID_ID.
 */
package renvolia.mobile.framework;

public interface IDevInfo
{
	String getDeviceIMEIId();
}

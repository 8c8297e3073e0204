/*
 * Gives the device helpers. ADDApp returns itself as the confirmation and its own fields for the
 * rest.
 */
package renvolia.mobile.framework;

public interface IDevFactory
{
	IDevUtil GetUtil();
	IDevConfig GetConfig();
	IDevConfirmation GetConfirmation();
}

/*
 * Shows a message. ADDApp shows it in a non-cancellable dialog with one OK button.
 */
package renvolia.mobile.framework;

public interface IDevConfirmation
{
	void showDialog(String message, int type, ICallBack callBack);
}

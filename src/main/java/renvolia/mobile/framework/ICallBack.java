/*
 * A callback that takes a context and a value. ADDApp's dialog calls it with null and the dialog
 * type.
 */
package renvolia.mobile.framework;

public interface ICallBack
{
	void Call(CallContext context, Object value);
}

/*
 * Has no members. ADDApp's dialog passes null for it to ICallBack.Call.
 */
package renvolia.mobile.framework;

public class CallContext
{
}

/*
 * Has no members. StoreMgr.getNotifyMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class NotifyMgr
{
}

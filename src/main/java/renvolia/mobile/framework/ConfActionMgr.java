/*
 * Has no members. StoreMgr.getConfActionMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class ConfActionMgr
{
}

/*
 * Has no members. StoreMgr.getConfMenuItemMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class ConfMenuItemMgr
{
}

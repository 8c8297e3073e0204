/*
 * Has no members. StoreMgr.getAdMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class AdMgr
{
}

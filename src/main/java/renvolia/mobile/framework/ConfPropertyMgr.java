/*
 * Has no members. StoreMgr.getConfPropertyMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class ConfPropertyMgr
{
}

/*
 * Has no members. StoreMgr.getEventLabelMgr builds a new one on each call.
 */
package renvolia.mobile.framework;

public class EventLabelMgr
{
}

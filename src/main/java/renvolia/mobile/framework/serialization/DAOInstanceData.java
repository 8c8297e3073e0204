/*
 * A query result or row. RecordList holds row objects, and DataList holds the row's
 * DAOPropertyData values.
 */
package renvolia.mobile.framework.serialization;

import java.util.Vector;

public class DAOInstanceData
{
	public Vector RecordList;
	public Vector DataList;
}

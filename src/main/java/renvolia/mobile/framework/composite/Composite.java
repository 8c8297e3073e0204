package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** A layout row that a form shows, for an event. */
public class Composite
{
	public DAOInstanceData Row;
	public int EventId;

	public Composite(DAOInstanceData row, int eventId)
	{
		Row = row;
		EventId = eventId;
	}

	public String get(String column)
	{
		for (int i = 0; i < Row.DataList.size(); i++) {
			DAOPropertyData p = (DAOPropertyData) Row.DataList.elementAt(i);
			if (p.Name.equals(column))
				return p.Value;
		}
		return null;
	}

	public int getCDValue(String column, int fallback)
	{
		return Utilities.IntegerFromString(get(column), fallback);
	}

	public int getCompositeType()
	{
		return getCDValue("CompositeType", 0);
	}

	public String getHeaderText()
	{
		return get("HeaderText");
	}

	/** The server action of the layout's button, null when it has none. */
	public String getAction()
	{
		return get("Action");
	}
}

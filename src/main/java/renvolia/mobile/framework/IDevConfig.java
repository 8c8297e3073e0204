package renvolia.mobile.framework;

public interface IDevConfig
{
	/** The value of the key in that event's store, null when unset. */
	String getValue(int key, int eventId);
	void setValue(int key, String value, int eventId);
	/** The master event's value as an int, 0 when unset. */
	int getIntValue(int key);
}

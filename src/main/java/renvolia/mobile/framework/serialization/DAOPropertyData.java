/*
 * One named column value of a row. Composite.get matches Name exactly.
 */
package renvolia.mobile.framework.serialization;

public class DAOPropertyData
{
	public String Name;
	public String Value;
}

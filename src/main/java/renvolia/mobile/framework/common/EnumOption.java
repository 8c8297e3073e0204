/*
 * An empty type. The form interface takes arrays of it as option lists.
 */
package renvolia.mobile.framework.common;

public class EnumOption
{
}

/*
 * An empty type. The form interface takes it as a control's integer range.
 */
package renvolia.mobile.framework.common;

public class IntRange
{
}

/*
 * An exception with a message. InnerException only traces the given exception as text and never
 * rethrows it.
 */
package renvolia.mobile.framework;

public class RenvoliaException extends Exception
{
	public RenvoliaException(String message)
	{
		super(message);
	}

	public static void InnerException(Exception e)
	{
		Trace.WriteInfo("Exception", String.valueOf(e));
	}
}

/*
 * Prints "where: what" lines to standard output, but only after Init turns tracing on.
 */
package renvolia.mobile.framework;

public class Trace
{
	static boolean on = false;

	public static void Init()
	{
		on = true;
	}

	public static void WriteInfo(String where, String what)
	{
		if (on)
			System.out.println(where + ": " + what);
	}
}

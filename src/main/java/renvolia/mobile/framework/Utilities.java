/*
 * Static helpers that parse integers and date ticks out of strings and read a stream to its end.
 * None of them keeps state.
 */
package renvolia.mobile.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities
{
	/** The ticks of a "/Date(1767225600000)/" value, "0" when it has none. */
	public static String jsonStringToDateTicks(String value)
	{
		// Only the first run of digits counts, with its minus sign, so "/Date(-5)/" gives "-5".
		Matcher m = Pattern.compile("-?\\d+").matcher(value == null ? "" : value);
		return m.find() ? m.group() : "0";
	}

	/**
	 * A null value throws inside the try and so also gives fallback. For example, " 42 " gives 42,
	 * while "4x" or null gives fallback.
	 */
	public static int IntegerFromString(String value, int fallback)
	{
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	public static Integer[] split_Int(String value, String separator)
	{
		Vector<Integer> list = new Vector<Integer>();
		// Blank parts are skipped, so "1,,2, " gives {1, 2}. Null gives an empty array, and a part
		// that is not a number throws NumberFormatException.
		if (value != null)
			for (String part : value.split(Pattern.quote(separator)))
				if (part.trim().length() > 0)
					list.addElement(Integer.valueOf(part.trim()));
		return list.toArray(new Integer[list.size()]);
	}

	public static byte[] readBytes(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads 4096-byte chunks until read reports no more bytes. The stream is then closed here.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}

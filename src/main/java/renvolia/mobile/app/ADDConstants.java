/*
 * Holds opaque ARGB colours for form titles, buttons and section headers, and a method that gives
 * the title header image's view id from the app's generated R class.
 */
package renvolia.mobile.app;

import com.tordetec.AHLA.R;

public class ADDConstants
{
	public static class COLOR
	{
		public static final int FORM_VIEW_TITLE_BG_COLOR = 0xFF1F3A5F;
		public static final int BUTTONCOLOR = 0xFF1F3A5F;
		public static final int FORM_VIEW_SECTION_HEADER_BG_COLOR = 0xFF5B7FA6;
	}

	public static class CustomR
	{
		public static class id
		{
			public static int ImageTitleHeader()
			{
				return R.id.ImageTitleHeader;
			}
		}
	}
}

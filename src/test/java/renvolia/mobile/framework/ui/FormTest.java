/*
 * Runs form screens under Robolectric: each test starts from the app's sign-in screen, then loads
 * further layouts by id through Application.getTheLM() and checks the views, values and dirty
 * state of the form that each load leaves in that object's form field. The helper load() returns
 * that form so tests can drive it directly, and shown() finds on-screen text. Because load()
 * replaces the current screen, checks made after a load see only the newly loaded layout.
 */
package renvolia.mobile.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.tordetec.AHLA.R;

import renvolia.mobile.framework.AppCase;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.composite.IDevFormView;

import java.util.TimeZone;
import java.util.Vector;

/** The form screens of the layouts that the app loads. */
@RunWith(RobolectricTestRunner.class)
public class FormTest extends AppCase
{
	/**
	 * Runs before each test, so every test begins on the sign-in form.
	 */
	@Before
	public void start() throws Exception
	{
		launch();
		waitFor("Sign in");
	}

	/**
	 * Load is called first because the form field is read afterwards; the returned form belongs to
	 * the layout just loaded.
	 */
	IDevFormView load(int layoutId) throws Exception
	{
		Application.getTheLM().Load(layoutId, null, 1000);
		return Application.getTheLM().form;
	}

	/**
	 * Collects every TextView under the window's decor view and returns the first one whose text
	 * matches exactly, or null if none does. EditText and CheckBox are TextViews too, so the
	 * result can be either; tests use instanceof to tell them apart.
	 */
	View shown(String text)
	{
		Vector<View> views = new Vector<View>();
		views(activity.getWindow().getDecorView(), TextView.class, views);
		for (View v : views)
			if (((TextView) v).getText().toString().equals(text))
				return v;
		return null;
	}

	@Test
	public void titleHeaderWithColourBandAndImage() throws Exception
	{
		// The "Sign in" label's parent is the title group, and child 1 of that group is the colour
		// band checked below.
		ViewGroup title = (ViewGroup) shown("Sign in").getParent();
		assertEquals(View.VISIBLE, ((View) title.getParent()).getVisibility());
		assertEquals(0xFF2E7D32, ((ColorDrawable) title.getChildAt(1).getBackground()).getColor());

		load(12001316);
		RelativeLayout image = activity.findViewById(R.id.ImageTitleHeader);
		assertNotNull(((ImageView) image.getChildAt(0)).getDrawable());
		View guestTitle = (View) shown("Guest home").getParent();
		// The guest title must be laid out to the right of the image header through its RIGHT_OF
		// rule.
		assertEquals(R.id.ImageTitleHeader, ((RelativeLayout.LayoutParams) guestTitle.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF));
	}

	@Test
	public void fieldsShowTheirLabelsIconsAndMarks() throws Exception
	{
		assertEquals(Typeface.BOLD, ((TextView) shown("User name:")).getTypeface().getStyle());
		Vector<View> boxes = new Vector<View>();
		views(activity.getWindow().getDecorView(), EditText.class, boxes);
		assertEquals(Typeface.BOLD, ((EditText) boxes.firstElement()).getTypeface().getStyle());
		IDevFormView form = load(12001154);
		// Counts lines that are only "*": the lookahead leaves the next newline unconsumed, so
		// adjacent marks both match, and limit -1 keeps trailing empty pieces. For example,
		// "A\n*\nB\n*\n" splits into "A", "\nB" and "\n", which is 3 pieces and so 2 marks.
		assertEquals(3, screen().split("\n\\*(?=\n)", -1).length - 1);
		assertTrue(shown("I accept the terms") instanceof CheckBox);
		assertFalse(screen().contains("Email:"));
		Vector<View> icons = new Vector<View>();
		views(activity.getWindow().getDecorView(), ImageView.class, icons);
		// The last ImageView in the tree must be a field icon that has a drawable.
		assertEquals("fieldicon", icons.lastElement().getTag());
		assertNotNull(((ImageView) icons.lastElement()).getDrawable());

		// Even with an icon name that doesn't resolve, the control is expected to be added as the
		// last field, but its "Phone" label should not appear on screen.
		form.createControl("900", 1, "Phone", false, true, true, 0, null, null, null, false, "no_such_icon", null);
		ViewGroup screen = activity.findViewById(android.R.id.content);
		// Walks from the content view to its first child's first child, a container whose field
		// manager holds the form's fields in order.
		ViewGroup fields = (ViewGroup) ((IDevContainer) ((ViewGroup) screen.getChildAt(0)).getChildAt(0)).getFieldManager();
		assertTrue(fields.getChildAt(fields.getChildCount() - 1) instanceof EditText);
		assertFalse(screen().contains("Phone"));

		load(12001316);
		assertFalse(shown("Keynote") instanceof EditText);
		load(12002367);
		ViewGroup row = (ViewGroup) shown("Leadership").getParent();
		assertEquals(row, shown("B12").getParent());
	}

	@Test
	public void headersShowWhenSet() throws Exception
	{
		IDevFormView form = load(12001154);
		waitFor("Create your account");
		// Setting the value of field "-100" is expected not to show the header; only
		// setCompositeHeader makes it appear.
		form.setValue("-100", "Live now");
		assertFalse(screen().contains("Live now"));
		form.setCompositeHeader("Live now");
		waitFor("Live now");
		// Creating a section header does not display it; setSectionHeader does.
		form.createSectionHeader("Later");
		assertFalse(screen().contains("Later"));
		form.setSectionHeader("Later", null, null);
		waitFor("Later");

		load(12001316);
		waitFor("Guest access");
		waitFor("Sessions");
	}

	@Test
	public void valuesDatesAndDirty() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		// The default zone is forced so that the saved time is predictable, and it is restored in
		// the finally block so that later tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			IDevFormView form = load(12001316);
			assertFalse(form.isDirty());
			assertNull(form.getFormattedDateValueForSave("303"));
			click("Pick");
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// The month argument is zero-based, so 11 means December.
			date.updateDate(2026, 11, 17);
			date.onClick(date, DialogInterface.BUTTON_POSITIVE);
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// 14:00 picked at GMT+02:00 is expected to save as 12:00, two hours earlier.
			time.updateTime(14, 0);
			time.onClick(time, DialogInterface.BUTTON_POSITIVE);
			assertEquals("2026-12-17 12:00", form.getFormattedDateValueForSave("303"));
			// Field 304 was never picked, so it stays null.
			assertNull(form.getFormattedDateValueForSave("304"));
			assertTrue(form.isDirty());
		} finally {
			TimeZone.setDefault(zone);
		}

		IDevFormView form = load(12001154);
		form.setValue("101", "bob");
		form.setValue("105", "1");
		assertEquals("bob", form.getValue("101"));
		assertEquals("1", form.getValue("105"));
		assertTrue(form.isDirty());
		// Once the dirty flag is cleared and the form re-initialised, typing is expected to leave
		// it clean.
		form.setDirty(false);
		form.init(false, 0, false, true);
		type("carl");
		assertFalse(form.isDirty());
		assertTrue(form.removeField("101", null));
		assertNull(shown("User name:"));
		// The field is already gone, so a second removal returns false.
		assertFalse(form.removeField("101", null));

		form = load(12001316);
		// The value contains markup, and the test waits for its text without the tags.
		form.setValue("302", "<b>Hall B</b>");
		waitFor("Hall B");
	}
}

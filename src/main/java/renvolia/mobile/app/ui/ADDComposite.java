/*
 * Builds and drives the Android controls of a form. Subclasses fill _fieldData with one table of
 * FieldData per index, and addField also records each key in fieldOrder. createControlInternal
 * picks a control by field type, setValue writes a value into the matching control, and getValue
 * reads it back, from the control when the field is editable. Edits call setDirty. addActionPanel
 * adds a button that collects the saveNeeded values of the index-0 table in fieldOrder and sends
 * them to the server, with a LoginHandler taking the answer.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.LoginHandler;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.Composite;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/** The base of a form: its fields by key, and the controls that show them. */
public abstract class ADDComposite
{
	protected Activity _activity;
	protected IDevContainer _panel;
	public Composite _composite;
	/**
	 * This constructor doesn't create it, so a subclass must fill it with one table per index
	 * before addField, setValue or getValue call elementAt on it.
	 */
	protected Vector<Hashtable<String, FieldData>> _fieldData;
	protected LinearLayout _propContainer;
	protected boolean dirty = false;
	/**
	 * Keys in the order that addField received them, across all indexes. addActionPanel sends
	 * values in this order.
	 */
	private final Vector<String> fieldOrder = new Vector<String>();

	public static class FieldData
	{
		public int type;
		public View label;
		public View field;
		public ViewGroup container;
		public String data;
		public boolean saveNeeded;
		/** True when an editable field has a control, which then holds its value. */
		public boolean useUIField;

		public FieldData(int type, View label, View field, ViewGroup container, String data, boolean editable,
				boolean saveNeeded, boolean isTitle, String toolTip)
		{
			this.type = type;
			this.label = label;
			this.field = field;
			this.container = container;
			this.data = data;
			this.saveNeeded = saveNeeded;
			// For example, a read-only field, or one with no control, keeps useUIField false, and
			// getValue then answers with data.
			useUIField = editable && field != null;
		}
	}

	public ADDComposite(IDevContainer panel, int compositeType)
	{
		_panel = panel;
		// The cast assumes that the IDevApp is an Activity, as ADDApp is.
		_activity = (Activity) Application.getTheApp();
	}

	public abstract void setDirty(boolean isDirty);

	int px(int dp)
	{
		// The density comes from ADDInfo, so at density 2.0 px(4) gives 8.
		return ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(dp);
	}

	protected void addField(int index, String key, FieldData data)
	{
		// put replaces an earlier FieldData under the same key, but fieldOrder still gains a
		// second copy, so that key's value would be sent twice.
		_fieldData.elementAt(index).put(key, data);
		fieldOrder.addElement(key);
	}

	/** Type 16 a checkbox, 31 HTML text, 21 an image; editable dates a button, other editable types a text box. */
	protected View createControlInternal(String fieldKey, final int fieldType, boolean isMandatory, boolean isEditable,
			int maxSize, EnumOption[] optionList, IntRange intRange, int[] mediaRestrictionValueIds)
	{
		// The order of the tests matters. Checkbox, HTML and image controls come before the
		// editable test, so they are made even for read-only fields.
		if (fieldType == 16) {
			CheckBox box = new CheckBox(_activity);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					setDirty(true);
				}
			});
			return box;
		}
		if (fieldType == 31)
			return createHTMLControl(fieldKey, fieldType);
		if (fieldType == 21)
			return new ImageView(_activity);
		if (!isEditable)
			return createReadOnlyField(fieldKey, fieldType, null, optionList);
		// Date types get a button that shows "Pick" until a value is chosen. showDate sets the
		// button's tag, and getValue later returns that tag.
		if (fieldType == 7 || fieldType == 13 || fieldType == 14) {
			final Button button = new Button(_activity);
			showDate(button, fieldType, "0");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDate(button, fieldType);
				}
			});
			return button;
		}
		EditText text = new EditText(_activity);
		// A size of 0 or less leaves the length unlimited.
		if (maxSize > 0)
			text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSize)});
		text.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// This also fires when setValue calls setText, so loading a value marks the form
				// dirty too.
				setDirty(true);
			}
		});
		return text;
	}

	/** Type 7 picks a date then a time, 14 a date, 13 a time. */
	void pickDate(final Button button, final int type)
	{
		// Starts from now with seconds and milliseconds cleared, so a picked time is stored to the
		// whole minute.
		final Calendar when = Calendar.getInstance();
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		final TimePickerDialog.OnTimeSetListener timeSet = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				when.set(Calendar.HOUR_OF_DAY, hour);
				when.set(Calendar.MINUTE, minute);
				showDate(button, type, Long.toString(when.getTimeInMillis()));
				setDirty(true);
			}
		};
		// Time-only fields keep today's date and take the picked hour and minute.
		if (type == 13) {
			new TimePickerDialog(_activity, timeSet, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), true).show();
			return;
		}
		new DatePickerDialog(_activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The month is zero-based here as it is in Calendar, so it passes straight
				// through.
				when.set(year, month, day);
				// Type 7 chains a time dialog. Other types set 00:00 directly, so a date field
				// stores the local midnight of the picked day.
				if (type == 7)
					new TimePickerDialog(_activity, timeSet, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), true).show();
				else
					timeSet.onTimeSet(null, 0, 0);
			}
		}, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** A date button keeps its epoch milliseconds as its tag, "0" until one is picked. */
	static void showDate(Button button, int type, String millis)
	{
		// The tag keeps the raw text for getValue. millis must be "0" or a decimal number, since
		// Long.parseLong throws on anything else.
		button.setTag(millis);
		// For example, type 13 shows only HH:mm, and types other than 13 and 14 show both date and
		// time.
		button.setText(millis.equals("0") ? "Pick" : DateFormat.format(type == 14 ? "yyyy-MM-dd" : type == 13 ? "HH:mm" : "yyyy-MM-dd HH:mm", Long.parseLong(millis)));
	}

	protected View createReadOnlyField(String fieldKey, int fieldType, String value, EnumOption[] optionList)
	{
		if (fieldType == 31)
			return createHTMLControl(fieldKey, fieldType);
		TextView text = new TextView(_activity);
		text.setText(value);
		return text;
	}

	protected View createHTMLControl(String fieldKey, int fieldType)
	{
		return new TextView(_activity);
	}

	protected View createImageControlForTitleImage(int fieldIndex, int[] fieldBounds)
	{
		RelativeLayout box = new RelativeLayout(_activity);
		// fieldBounds holds the width at index 0 and the height at index 1, both in dp and
		// converted with px. A later setValue with bounds resizes the same ImageView.
		box.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ImageView image = new ImageView(_activity);
		image.setAdjustViewBounds(true);
		box.addView(image, new RelativeLayout.LayoutParams(px(fieldBounds[0]), px(fieldBounds[1])));
		return box;
	}

	protected View createControlForColorBand()
	{
		View band = new View(_activity);
		band.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, px(4)));
		return band;
	}

	protected View createTextControlForTitle()
	{
		TextView title = new TextView(_activity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setTypeface(title.getTypeface(), Typeface.BOLD);
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return title;
	}

	protected void setValue(int index, String key, String value)
	{
		// Unknown keys are ignored. data is updated every time, so read-only fields answer
		// getValue with the new value.
		FieldData fd = _fieldData.elementAt(index).get(key);
		if (fd == null)
			return;
		fd.data = value;
		// The tests run from the narrowest class. A CheckBox is also a Button and a TextView, and
		// only date buttons carry a tag, so edit boxes fall to setText. A checkbox is checked for
		// "1" or for "true" in any case, a null date shows "Pick", and type 31 text is parsed as
		// HTML.
		if (fd.field instanceof CheckBox)
			((CheckBox) fd.field).setChecked("1".equals(value) || "true".equalsIgnoreCase(value));
		else if (fd.field instanceof Button && fd.field.getTag() != null)
			showDate((Button) fd.field, fd.type, value == null ? "0" : value);
		else if (fd.field instanceof TextView)
			((TextView) fd.field).setText(fd.type == 31 && value != null ? Html.fromHtml(value) : value);
	}

	protected void setValue(int index, String key, byte[] value)
	{
		setValue(index, key, value, null, true);
	}

	protected void setValue(int index, String key, byte[] imageData, int[] imgBounds, boolean redraw)
	{
		FieldData fd = _fieldData.elementAt(index).get(key);
		// A title image sits inside the RelativeLayout from createImageControlForTitleImage, so
		// the ImageView is its first child. A plain image field holds the ImageView itself.
		// Anything else, or an unknown key, is skipped.
		View image = fd != null && fd.field instanceof ViewGroup ? ((ViewGroup) fd.field).getChildAt(0) : fd == null ? null : fd.field;
		if (!(image instanceof ImageView))
			return;
		((ImageView) image).setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
		// The bounds are in dp, and only the layout params are changed here.
		if (imgBounds != null && image.getLayoutParams() != null) {
			image.getLayoutParams().width = px(imgBounds[0]);
			image.getLayoutParams().height = px(imgBounds[1]);
		}
	}

	protected String getValue(int index, String key)
	{
		FieldData fd = _fieldData.elementAt(index).get(key);
		if (fd == null)
			return null;
		// Read-only fields, and fields with no control, answer with the stored data.
		if (!fd.useUIField)
			return fd.data;
		// The order is the same as in setValue: a checkbox gives "1" or "0", a date button gives
		// its millisecond tag, and a text control gives its current text.
		if (fd.field instanceof CheckBox)
			return ((CheckBox) fd.field).isChecked() ? "1" : "0";
		if (fd.field.getTag() != null)
			return (String) fd.field.getTag();
		if (fd.field instanceof TextView)
			return ((TextView) fd.field).getText().toString();
		// Reached by an editable control that is neither a checkbox, a tagged view nor a TextView,
		// such as an image.
		return fd.data;
	}

	protected void showSectionHeader(int index, String title, String firstfieldDisplayName, String firstFieldDisplayNameMiddleName)
	{
		// The section header is looked up with its title as the key, and this only shows it.
		FieldData fd = _fieldData.elementAt(index).get(title);
		if (fd != null)
			fd.field.setVisibility(View.VISIBLE);
	}

	/** Colours the field with the record's TrackColor. */
	protected void setTrackColor(DAOInstanceData record, String key)
	{
		// Always looks in the index-0 table. Color.parseColor takes forms such as #RRGGBB and
		// throws IllegalArgumentException on text it can't read.
		FieldData fd = _fieldData.elementAt(0).get(key);
		String color = new Composite(record, 0).get("TrackColor");
		if (fd != null && fd.field != null && color != null)
			fd.field.setBackgroundColor(Color.parseColor(color));
	}

	/** Forgets the field and takes its label off the panel; gives the view that holds its control. */
	protected View FieldToRemove(int index, String key, String subKey)
	{
		// The key is removed from both the table and fieldOrder, which keeps it out of
		// addActionPanel. Only its first occurrence leaves fieldOrder.
		FieldData fd = _fieldData.elementAt(index).remove(key);
		if (fd == null)
			return null;
		fieldOrder.remove(key);
		if (fd.label != null)
			_panel.remove(fd.label);
		// The label is already gone, but the caller must take this returned view off the screen
		// itself.
		return fd.container != null ? fd.container : fd.field;
	}

	/** The layout's action button: sends the field values, in field order, to the layout's server action. */
	protected void addActionPanel(IDevContainer panel)
	{
		final String action = _composite.getAction();
		// A null or empty action adds no button.
		if (action == null || action.length() == 0)
			return;
		Button button = new Button(_activity);
		button.setText(action);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Vector<String> values = new Vector<String>();
				// The keys come from fieldOrder, but they are looked up in the index-0 table only.
				for (String key : fieldOrder)
					if (_fieldData.elementAt(0).get(key).saveNeeded)
						values.addElement(getValue(0, key));
				// The first sent value goes into the cookie's user slot, and LoginHandler saves it
				// as the user name on success. For example, fields A, B and C with only A and C
				// saveNeeded send [a, c] with user a.
				Cookie cookie = new Cookie(action, values.isEmpty() ? null : values.elementAt(0), null, _composite.EventId);
				// The call is asynchronous, so the click returns at once. LoginHandler takes the
				// answer on the UI thread, and an action named Register counts as a registration.
				CommMgr.execute(true, cookie, action, new LoginHandler(), values.toArray());
			}
		});
		panel.add(button);
	}
}

/*
 * Turns a Layout row and its LayoutField rows, both read from the master event's store, into a
 * form screen that becomes the activity's content. It also keeps a stack of the screens shown, so
 * that back can return to the earlier one. Load shows a layout and then pushes it, back pops and
 * reshows, and manageStackForRevertToMasterHome cuts the stack to its first entry without showing
 * anything. show builds the form in passes over the fields: title controls first, then headers,
 * sections and field controls, then values. fillStoreManager loads the bundled layout rows into
 * the master store.
 */
package renvolia.mobile.framework.ui;

import android.app.Activity;
import android.widget.ScrollView;

import org.json.JSONArray;

import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.ui.ADDForm;
import renvolia.mobile.app.ui.ADDPanel;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.composite.Composite;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Vector;

/** Builds the screen of a Layout row and its LayoutField rows, and keeps the stack of screens shown. */
public class LayoutManager
{
	/** Each entry: layout id, context, event id. */
	Vector<Object[]> stack = new Vector<Object[]>();
	/**
	 * The form that show built last. Inside show, the local form hides this field until the last
	 * step assigns it.
	 */
	IDevFormView form;
	private int postLoginLayout = -1;
	private Vector postLoginContext;

	public int getPostLoginLayout() { return postLoginLayout; }
	public void setPostLoginLayout(int layoutId) { postLoginLayout = layoutId; }
	public Vector getPostLoginContext() { return postLoginContext; }
	public void setPostLoginContext(Vector context) { postLoginContext = context; }

	public void Load(int layoutId, Vector context, int eventId) throws RenvoliaException
	{
		// show runs before the push, so a layout that throws RenvoliaException is never put on the
		// stack.
		show(layoutId, eventId);
		stack.addElement(new Object[]{layoutId, context, eventId});
	}

	/** Shows the screen before the current one; false when there is none. */
	public boolean back()
	{
		// An earlier screen must exist to go back to, so with one entry or none nothing changes.
		if (stack.size() < 2)
			return false;
		// The current entry is dropped before the earlier one is shown, so it stays dropped even
		// if that show fails. The saved context is not passed to show.
		stack.removeElementAt(stack.size() - 1);
		try {
			show((Integer) stack.lastElement()[0], (Integer) stack.lastElement()[2]);
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
		}
		return true;
	}

	public void manageStackForRevertToMasterHome()
	{
		// Keeps only the bottom entry: three entries become one, and an empty stack stays empty.
		// The screen is not reshown here.
		stack.setSize(Math.min(stack.size(), 1));
	}

	/** Puts the layouts that ship with the app into the master store. */
	public void fillStoreManager()
	{
		try {
			// A failure, such as a missing asset or text that is not a JSON array, is reported
			// through InnerException and not thrown.
			StoreMgr.putRows(Application.getMasterEventId(), new JSONArray(StoreMgr.readAsset("layouts.json")));
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	void show(int layoutId, int eventId) throws RenvoliaException
	{
		// The single @Pm1 parameter serves both queries. Both queries read the master store, while
		// eventId only goes into the composites.
		String[] id = {Integer.toString(layoutId)};
		int master = Application.getMasterEventId();
		Vector layouts = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT * FROM Layout WHERE Id = @Pm1", id, master).RecordList;
		// An unknown id throws here, so Load never pushes it.
		if (layouts.size() == 0)
			throw new RenvoliaException("No layout " + layoutId);
		DAOInstanceData layout = (DAOInstanceData) layouts.elementAt(0);
		Composite composite = new Composite(layout, eventId);
		Vector<Composite> fields = new Vector<Composite>();
		Vector rows = StoreMgr.FilterResultStore.GetRowsForRawSQL("SELECT * FROM LayoutField WHERE LayoutId = @Pm1 ORDER BY Seq", id, master).RecordList;
		for (int i = 0; i < rows.size(); i++)
			fields.addElement(new Composite((DAOInstanceData) rows.elementAt(i), eventId));

		Activity activity = (Activity) Application.getTheApp();
		ADDPanel panel = new ADDPanel(activity);
		ADDForm form = new ADDForm(panel, composite.getCompositeType());
		form._composite = composite;
		// A TP value above zero turns on showSplProperty. A missing or non-numeric TP gives -1, so
		// it stays off.
		form.init(false, 0, composite.getCDValue("TP", -1) > 0, false);
		for (int i = 0; i < fields.size(); i++) {
			Composite f = fields.elementAt(i);
			int size = f.getCDValue("MaxSize", 0);
			// The first pass builds only fields with IsTitle = 1. FieldType 21 fields get an image
			// with square bounds {MaxSize, MaxSize}, and i counts all fields, not just titles.
			if (f.getCDValue("IsTitle", 0) != 1)
				continue;
			if (f.getCDValue("FieldType", 0) == 21)
				form.createControlForTitleImage(f.get("FieldKey"), i, new int[]{size, size}, f.getCDValue("Editable", 0) == 1);
			else
				form.createControlForTitle(f.get("FieldKey"), f.getCDValue("Editable", 0) == 1);
		}
		// These title and header calls run even when no field is a title.
		form.createControlForTitleFields();
		form.makeTitleHeaderVisible();
		form.createHeaderText();
		form.createCompositeHeader();
		form.setCompositeHeader(composite.get("CompositeHeader"));
		String section = null, first = null;
		for (Composite f : fields) {
			if (f.getCDValue("IsTitle", 0) == 1)
				continue;
			String s = f.get("Section");
			// A section header starts only when Section changes to a new non-null value. For
			// example, sections A, A, null, B, A give headers A, B, A, and a field with a null
			// section joins the current one.
			if (s != null && !s.equals(section)) {
				form.createSectionHeader(s);
				form.setSectionHeader(s, null, null);
				section = s;
			}
			form.createControl(f.get("FieldKey"), f.getCDValue("FieldType", 0), f.get("DisplayName"), f.getCDValue("Mandatory", 0) == 1,
					f.getCDValue("Editable", 0) == 1, true, f.getCDValue("MaxSize", 0), null, null, null, false, f.get("Icon"), null);
			// first holds the first non-title field. It gets setFirstFieldStyle once all values
			// are set.
			if (first == null)
				first = f.get("FieldKey");
		}
		// The value pass covers title and other fields alike, after every control exists.
		for (Composite f : fields) {
			String key = f.get("FieldKey"), value = f.get("Value");
			int size = f.getCDValue("MaxSize", 0);
			// A field that fails, such as a row with no FieldKey or a key that does not parse as
			// an int, is reported, and the loop goes on to the next field.
			try {
				// A key ending in these digits is parsed whole as the int passed to setTrackColor,
				// with the layout row as the record.
				if (key.endsWith(String.valueOf(2301102)))
					form.setTrackColor(layout, Integer.parseInt(key));
				else if (value != null && f.getCDValue("FieldType", 0) == 21)
					form.setValue(key, Utilities.readBytes(activity.getResources().openRawResource(ADDUtil.getResource(value))), new int[]{size, size}, true);
				else if (value != null)
					form.setValue(key, value);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}
		if (first != null)
			form.setFirstFieldStyle(first);
		form.addActionPanel();
		// Clearing the flag after filling keeps the values loaded here from counting as changes.
		form.setDirty(false);
		ScrollView screen = new ScrollView(activity);
		screen.addView(panel);
		// The panel goes inside a ScrollView, which replaces the activity's whole content.
		activity.setContentView(screen);
		// Assigned last, so an exception earlier in show leaves the field pointing at the previous
		// form.
		this.form = form;
	}
}

/*
 * Builds an Android form for one composite by stacking views onto the shared _panel and recording
 * each field as a FieldData, keyed by its string key, in the single table at index 0 of
 * _fieldData, where the getValue, setValue and removeField calls look them up later. Title pieces
 * are gathered by createControlForTitleImage and createControlForTitle into titleImageLyt and
 * titleLyt, and createControlForTitleFields must run after them to place both in a header that
 * stays hidden until makeTitleHeaderVisible. The composite header and each section header also
 * start hidden, and setCompositeHeader reveals the composite header once it gets non-empty text.
 * init decides whether two special fields go into a side-by-side row and whether setDirty is
 * ignored, and getFormattedDateValueForSave turns stored epoch-millisecond strings into date or
 * time text.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class ADDForm extends ADDComposite implements IDevFormView{
	private static String CONFATTRIBUTEHIDEEVENT = "SELECT HideEvent FROM Conference WHERE Id = @Pm1";

	LinearLayout compTitleLyt = null;
	RelativeLayout titleHeaderLyt = null;
	RelativeLayout titleImageLyt = null;
	LinearLayout titleLyt = null;
	LinearLayout hdrtxtLyt = null;
	LinearLayout sectionHeaderLyt = null;

	/**
	 * Set by init; when true, the fields whose keys equal the composite's "TP" and "TIP" values go
	 * into _propContainer, and read-only or optional fields get no text label.
	 */
	boolean showSplProperty = false;
	/**
	 * When true, setDirty returns early, so the dirty flag keeps whatever value it already had.
	 */
	boolean neverDirty = false;
	
	/**
	 * A 20dp icon size converted to pixels once, at construction, and reused for every field icon.
	 */
	int fieldIconDimension = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);

	public ADDForm(IDevContainer panel, int compositeType) {
		super(panel,compositeType);
		// Every index-0 lookup in this class depends on this vector holding exactly the one table
		// added below.
		_fieldData = new Vector<Hashtable<String,FieldData>>();

		// This array is for MainComposite(containing multiple subcomposites) - only one element exists!
		Hashtable<String, FieldData> table = new Hashtable<String, FieldData>();
		_fieldData.addElement(table);
	}

	@Override
    public void init(boolean showTwoColumn, int fieldWidth, boolean showSplProperty, boolean neverDirty) {
		// _propContainer is created only here, so the TP/TIP branch in createControl needs init to
		// have run with showSplProperty set to true.
		if(showSplProperty){
			this.showSplProperty = showSplProperty;
			_propContainer = new LinearLayout(_activity);
			_propContainer.setOrientation(LinearLayout.HORIZONTAL);
			_panel.add(_propContainer);
		}
		this.neverDirty = neverDirty;
	}

	@Override
    public void createControlForTitleFields(){
		// Created on the first call only; later calls reuse the same header layout.
		if (titleHeaderLyt == null) {
			titleHeaderLyt = new RelativeLayout(_activity);

			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleHeaderLyt.setLayoutParams(vlp);
			titleHeaderLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_TITLE_BG_COLOR);
		}

		// Three layouts: an image alone sits on the left and is vertically centred, text alone is
		// centred horizontally, and with both the text sits to the right of the image. With
		// neither, an empty header is still added.
		if((titleImageLyt != null) && (titleLyt != null)) {
			ViewGroup.LayoutParams layoutParams = titleImageLyt.getLayoutParams();
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams)layoutParams;
				rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			titleHeaderLyt.addView(titleImageLyt);

			// Layout params the text layout already has are kept, so the RIGHT_OF rule is added
			// only when none were set.
			if (titleLyt.getLayoutParams() == null) {
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// RIGHT_OF refers to the id that createControlForTitleImage gives the image
				// layout, so the image must be created before this call.
				rparams.addRule(RelativeLayout.RIGHT_OF, titleImageLyt.getId());
				titleLyt.setLayoutParams(rparams);
			}
			titleHeaderLyt.addView(titleLyt);
		}
		else if ((titleImageLyt != null) && (titleLyt == null)) {
			ViewGroup.LayoutParams layoutParams = titleImageLyt.getLayoutParams();
			if (layoutParams instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams)layoutParams;
				rparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rparams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			titleHeaderLyt.addView(titleImageLyt);
		}
		else if ((titleImageLyt == null) && (titleLyt != null)) {
			if (titleLyt.getLayoutParams() == null) {
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				titleLyt.setLayoutParams(rparams);
			}
			titleHeaderLyt.addView(titleLyt);
		}

		// Kept hidden until makeTitleHeaderVisible turns it on.
		titleHeaderLyt.setVisibility(View.GONE);
		_panel.add(titleHeaderLyt);
	}
	/**
	 * Only the first title control gets a top margin; every later one is placed directly below the
	 * previous control.
	 */
	boolean firstFieldInTitleAdded = false;
	@Override
    public void createControlForTitleImage(String fieldKey, int fieldIndex, int[] fieldBounds, boolean isfieldEditable) {
		View control = null;
		// Only an editable title image gets a view; otherwise a FieldData with a null control is
		// still registered so that the key exists.
		if(isfieldEditable){
			control = createImageControlForTitleImage(fieldIndex, fieldBounds);
			// The cast requires createImageControlForTitleImage to return a RelativeLayout, and
			// the id lets the text layout be placed RIGHT_OF it.
			titleImageLyt = (RelativeLayout) control;
			titleImageLyt.setId(ADDConstants.CustomR.id.ImageTitleHeader());
		}
		FieldData fdata = new FieldData(21, null, control, null, null, false, false, false, null);
		addField(0, fieldKey, fdata);
	}

	@Override
    public void createControlForTitle(String fieldKey, boolean isfieldEditable) {
		View control = null;
		if(isfieldEditable){
			// One vertical layout is shared by all title fields, and each call adds one row to it.
			if (titleLyt == null) {
				titleLyt = new LinearLayout(_activity);
				titleLyt.setOrientation(LinearLayout.VERTICAL);
				titleLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_TITLE_BG_COLOR);
			}

			// keys ending with 2301102 are colour band fields
			if(fieldKey.endsWith(String.valueOf(2301102)))
				control = createControlForColorBand();
			else
				control = createTextControlForTitle();

			// Margins are 10dp on both sides and 1dp top and bottom, with no top margin after the
			// first field and no bottom margin for colour-band keys. Example: a first text field
			// gets (10dp, 1dp, 10dp, 1dp), and a later colour band gets (10dp, 0, 10dp, 0).
			ViewGroup.LayoutParams layoutParams = control.getLayoutParams();
			if (layoutParams instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)layoutParams;
				int topPadding = ((ADDInfo)Application.getTheApp().getDeviceInfo())
						.getPxlFromDpi(1);
				int sidePadding = ((ADDInfo)Application.getTheApp().getDeviceInfo())
						.getPxlFromDpi(10);
				int bottomPadding = topPadding;
				if (fieldKey.endsWith(String.valueOf(2301102)))
				{
					bottomPadding = 0;
				}
				if(!firstFieldInTitleAdded){
					firstFieldInTitleAdded = true;
					lparams.setMargins(sidePadding, topPadding, sidePadding, bottomPadding);
				} else {
					lparams.setMargins(sidePadding, 0, sidePadding, bottomPadding);
				}
			}
			titleLyt.addView(control);
		}
		FieldData fdata = new FieldData(4, null, control, null, null, false, false, true, null);
		addField(0, fieldKey, fdata);
	}

	@Override
    public void createControl(final String fieldKey, int fieldType, String displayNameIn, boolean isMandatoryIn,
			boolean isFieldEditableIn, boolean isFieldVisibleIn, final int maxSize, final EnumOption[] optionList, final IntRange intRange, final int[] mediaRestrictionValueIds, boolean useAlternateUIIn, String fieldIconIn, String toolTipIn) {
		View control = null;
		LinearLayout hContainerForField1 = null;
		TextView fieldLabel = null;
		ImageView iconLabel = null;
		// Starts from the requested editability so that invisible fields keep it; for visible
		// fields it is replaced with the computed editability further down.
		boolean saveButtonNeeded = isFieldEditableIn;
		boolean isFieldEditableLocal = false;

		if (isFieldVisibleIn) {
			control = createControlInternal(fieldKey, fieldType, isMandatoryIn, isFieldEditableIn, maxSize, optionList, intRange, mediaRestrictionValueIds);

			// A blank icon name (null, empty or a single space) leads to a bold text label, and
			// only if the display name is not blank. A named icon leads to a horizontal row
			// holding an ImageView, with no text label at all.
			if(fieldIconIn == null || fieldIconIn.equals(" ") || fieldIconIn.length() <= 0){
				if(displayNameIn != null && !displayNameIn.equals(" ") && displayNameIn.length() > 0){
					fieldLabel = new TextView(_activity);
					fieldLabel.setTypeface(fieldLabel.getTypeface(), Typeface.BOLD);
					fieldLabel.setTextColor(ADDConstants.COLOR.BUTTONCOLOR);
					// For type 16 the control is cast to CheckBox and shows the display name
					// itself, so the label view is left without text.
					if(fieldType == 16)
						((CheckBox)control).setText(displayNameIn);
					else{
						fieldLabel.setText(displayNameIn + ":");   							
					}

					_composite.getCompositeType();
				}
			} else{
				hContainerForField1 = new LinearLayout(_activity);
				hContainerForField1.setOrientation(LinearLayout.HORIZONTAL);
				try {
					// If the icon cannot be resolved, the error goes to
					// RenvoliaException.InnerException and iconLabel stays null. The field then
					// has neither icon nor label, and its control is added straight to the panel
					// further down.
					Drawable iconImg = _activity.getResources().getDrawable(ADDUtil.getResource(fieldIconIn));
					iconLabel = new ImageView(_activity);
					iconLabel.setAdjustViewBounds(true);
					iconLabel.setImageDrawable(iconImg);
					iconLabel.setLayoutParams(new LinearLayout.LayoutParams(fieldIconDimension, fieldIconDimension));
				} catch (Exception e) {
					RenvoliaException.InnerException(e);
				}
			}

			isFieldEditableLocal = isFieldEditable(fieldType, isFieldEditableIn);
			// The check box and its optional red asterisk share one row, which a default
			// LinearLayout lays out horizontally.
			if(fieldType == 16){
				ViewGroup cbContainer = new LinearLayout(_activity);
				cbContainer.addView(control);
				if(isMandatoryIn)
					cbContainer.addView(getMandatoryField());
				_panel.add(cbContainer);
			} else {
				// For composite type 5, every field except type 27 gets a read-only notice added
				// above it, so each such field repeats the query and the notice.
				if(_composite.getCompositeType() == 5 && fieldType != 27){
					View websiteAuth = super.createReadOnlyField(fieldKey, 31, null, optionList);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);					
					// hideEvent stays -1 when the query returns no rows or an empty first value;
					// any other value goes through Integer.parseInt.
					int hideEvent = -1;
					DAOInstanceData instance = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFATTRIBUTEHIDEEVENT, new String[]{ Integer.toString(Application.getCurrentEventId())}, Application.getMasterEventId());
					
					if(instance.RecordList!=null && instance.RecordList.size() > 0){
						DAOInstanceData record= (DAOInstanceData) instance.RecordList.elementAt(0);
						String str =  ((DAOPropertyData) record.DataList.elementAt(0)).Value;
						if(str != null && str.length() > 0)
							hideEvent = Integer.parseInt(str);					
					}
					String str = "";
					// A positive hideEvent selects the fixed sentence; zero or -1 selects global
					// config key "2155" of the master event.
					if(hideEvent > 0)
						str = "Please use your AHLA login and password for our website to login";
					else
						str = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2155");
					// The same text goes in as HTML when the read-only field is a WebView and as
					// plain text otherwise.
					if (websiteAuth instanceof WebView)
						((WebView)websiteAuth).loadData(str, "text/html",null);
					else
						((TextView)websiteAuth).setText(str);
					websiteAuth.setLayoutParams(params1);
					_panel.add(websiteAuth);
					((LinearLayout.LayoutParams)_panel.getFieldManager().getLayoutParams()).weight = 0;
				}

				// For an editable mandatory field, the label and a red asterisk share one row.
				// With an icon, the asterisk goes into the icon row instead, and the placeholder
				// row is still added, empty.
				if(isFieldEditableLocal && isMandatoryIn){
					ViewGroup mandatoryFieldPlaceholderInline = new LinearLayout(_activity);
					if(iconLabel != null){
						if(hContainerForField1 != null)
							hContainerForField1.addView(iconLabel);
						iconLabel.setTag("fieldicon");
					} else if(fieldLabel != null){
						mandatoryFieldPlaceholderInline.addView(fieldLabel);
						fieldLabel.setTag("label");
					}
					if(iconLabel != null && hContainerForField1 != null)
						hContainerForField1.addView(getMandatoryField());
					else
						mandatoryFieldPlaceholderInline.addView(getMandatoryField());
					_panel.add(mandatoryFieldPlaceholderInline);
				} else if(!showSplProperty) {
					if(iconLabel != null){
						try {
							if(iconLabel.getLayoutParams() == null){
								iconLabel.setLayoutParams(new LinearLayout.LayoutParams(fieldIconDimension, fieldIconDimension));
							}
							if(iconLabel.getLayoutParams() instanceof LinearLayout.LayoutParams){
								((LinearLayout.LayoutParams)iconLabel.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));
							}
						} catch (Exception e) {}
						if(hContainerForField1 != null)
							hContainerForField1.addView(iconLabel);
						iconLabel.setTag("fieldicon");
					} else if(fieldLabel != null){	
						try {
							if(fieldLabel.getLayoutParams() == null){
								fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							}
							if(fieldLabel.getLayoutParams() instanceof LinearLayout.LayoutParams){
								((LinearLayout.LayoutParams)fieldLabel.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));
							}
						} catch (Exception e) {}
						_panel.add(fieldLabel);
						fieldLabel.setTag("label");
					}	
				}
				// With showSplProperty on, each key must parse as an int, because it is compared
				// with the composite's TP and TIP values (-1 when absent).
				if(showSplProperty && ((_composite.getCDValue("TP", -1) == Integer.parseInt(fieldKey)) || (_composite.getCDValue("TIP", -1) == Integer.parseInt(fieldKey)))){
					try {
						if(control.getLayoutParams() == null){
							control.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						}
						int margin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13);
						// The TP control gets no right margin and the TIP control gets 13dp, so
						// the two sit apart in the horizontal row, and both get a 13dp bottom
						// margin.
						int rightMargin = (_composite.getCDValue("TP", -1) == Integer.parseInt(fieldKey))?0:margin;
						if(control.getLayoutParams() instanceof LinearLayout.LayoutParams){
							((LinearLayout.LayoutParams)control.getLayoutParams()).setMargins(0, 0, rightMargin, margin);
						}
					} catch (Exception e) {}
					_propContainer.addView(control);
				} else {
					if(control != null){
						try {
							if(control.getLayoutParams() == null){
								control.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							}
							if(control.getLayoutParams() instanceof LinearLayout.LayoutParams){
								((LinearLayout.LayoutParams)control.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13));
							}
						} catch (Exception e) {}
						// With an icon, the margins are reset to 20px left and no bottom,
						// replacing the 5px/13dp set above. The control joins the icon row, and
						// that row is what goes into the panel.
						if(iconLabel != null){
							ViewGroup.LayoutParams	layoutParams = control.getLayoutParams();
							if (layoutParams instanceof LinearLayout.LayoutParams){
								((LinearLayout.LayoutParams)layoutParams).setMargins(20, 0, 0, 0);
							}

							if (hContainerForField1 != null) {
								hContainerForField1.addView(control);
								_panel.add(hContainerForField1);	
							}
						}
						else
							_panel.add(control);			
					}
				}
			}
			// A visible field needs a save button only when its type is editable as well as
			// requested editable.
			saveButtonNeeded = isFieldEditableLocal;
		}

		// Registered whether or not the field is visible, so an invisible field has a null control
		// and label.
		addField(0, fieldKey, new FieldData(fieldType, fieldLabel, control, hContainerForField1, null, isFieldEditableLocal, saveButtonNeeded, false, toolTipIn));
	}

	@Override
    public void createHeaderText(){
		// The header layout is added to the panel even when there is no header text, leaving an
		// empty row.
		hdrtxtLyt = new LinearLayout(_activity);
		String headerText = _composite.getHeaderText();
		if(headerText != null && headerText.length() > 0){
			TextView txtView = new TextView(_activity);
			txtView.setText(headerText);
			txtView.setGravity(Gravity.LEFT);
			txtView.setPadding(10, 10, 10, 10);
			hdrtxtLyt.addView(txtView);
		}
		_panel.add(hdrtxtLyt);
	}

	@Override
    public void createCompositeHeader(){

		compTitleLyt = new LinearLayout(_activity);
		int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
		compTitleLyt.setPadding(padding, padding, padding, padding);
		// Built under key "-101" but registered under "-100" below, which is the key
		// setCompositeHeader writes to.
		View hdrLabel = createHTMLControl("-101", 31);
		hdrLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		compTitleLyt.addView(hdrLabel);
		compTitleLyt.setGravity(Gravity.LEFT);
		compTitleLyt.setBackgroundColor(Color.rgb(215, 195, 132));

		//adding listener to just handle click event
		compTitleLyt.setOnClickListener(new View.OnClickListener() {

			@Override
            public void onClick(View arg0) {
			}

		});

		_panel.add(compTitleLyt);  
		// Stays hidden until setCompositeHeader receives non-empty text.
		compTitleLyt.setVisibility(View.GONE);
		addField(0, "-100", new FieldData(31, null, hdrLabel, null, null, true, false, false, null));

	}
	
	@Override
    public void setCompositeHeader(String data){
		// The value is stored even when empty. Empty or null text leaves the header's visibility
		// as it was, and this method never hides it again.
		setValue(0, "-100", data);
		if (data != null && !data.equals("")){
			compTitleLyt.setVisibility(LinearLayout.VISIBLE);
		}
	}

	@Override
    public void createSectionHeader(String headerText) {
		sectionHeaderLyt = new LinearLayout(_activity);
		int height = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);
		int bottomMargin = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(6);
		// Empty text or a lone "#" collapses the bar to zero height and margin. Other text
		// starting with "#" keeps the 20dp bar but shows no text: "#Info" gives an empty coloured
		// strip, and "Info" gives a strip labelled Info.
		if(headerText == "" || headerText.length() == 0 || headerText.equals("#")){
			height = 0;
			bottomMargin = 0;
		}
		LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
		layoutparam.bottomMargin = bottomMargin;
		sectionHeaderLyt.setLayoutParams(layoutparam);
		sectionHeaderLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_SECTION_HEADER_BG_COLOR);
		if(headerText != null && headerText != "" && headerText.length() > 0 && !headerText.startsWith("#")){
			TextView txtView = new TextView(_activity);
			txtView.setTextSize(15);
			txtView.setText(headerText);
			txtView.setTextColor(Color.WHITE);
			txtView.setTypeface(txtView.getTypeface(), Typeface.BOLD);
			txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			txtView.setPadding(7, 0, 0, 0);
			sectionHeaderLyt.addView(txtView);
		}
		_panel.add(sectionHeaderLyt);

		sectionHeaderLyt.setVisibility(View.GONE);
		// Registered under the header text itself, the same key that setSectionHeader passes on to
		// showSectionHeader.
		addField(0, headerText, new FieldData(0, null, sectionHeaderLyt, null, null, false, false, false, null));
	}

	@Override
    public void setSectionHeader(String title, String firstfieldDisplayName, String firstFieldDisplayNameMiddleName){
		showSectionHeader(0, title, firstfieldDisplayName, firstFieldDisplayNameMiddleName);
	}

	@Override
    public void setFirstFieldStyle(String firstFieldDisplayName){
		// The key must already be registered by a create call; only text controls are restyled,
		// and other view types are left unchanged.
		FieldData firstFieldData = _fieldData.elementAt(0).get(firstFieldDisplayName);
		if(firstFieldData.field instanceof TextView){
			TextView fieldControl = ((TextView)firstFieldData.field);
			fieldControl.setTypeface(fieldControl.getTypeface(), Typeface.BOLD);
			fieldControl.setTextSize(17);
		}
	}

	/**
	 * A new asterisk is built on each call because one view can have only one parent.
	 */
	private View getMandatoryField() {
		TextView tView = new TextView(_activity);
		tView.setText("*");
		tView.setGravity(Gravity.LEFT);
		tView.setTextColor(Color.RED);
		return tView;
	}

	@Override
    public String getValue(String displayName){
		return getValue(0, displayName);
	}

	@Override
    public String getFormattedDateValueForSave(String displayName) {
		String returnValueStr = null;
		String format = "";

		if(_fieldData.size() <= 0){
			return returnValueStr;
		}

		FieldData fd = _fieldData.elementAt(0).get(displayName);
		if(fd == null){
			return returnValueStr;
		}

		String value;
		// For UI-backed fields, the Button's tag holds epoch milliseconds as a string, and a tag
		// of "0" means no date was chosen, so the method returns null. Other fields use the stored
		// data string.
		if(fd.useUIField && fd.field != null){
			if(Long.parseLong((String) ((Button)fd.field).getTag()) == 0){
				return null;
			}
			value = (String) ((Button)fd.field).getTag();
		} else {
			value = fd.data;
		}

		// Types 7, 14 and 13 pick date-time, date and time formats; any other type leaves the
		// format empty.
		switch (fd.type) {
		case 7: {
			format = "yyyy-MM-dd HH:mm";	
			break;
		}
		case 14: {
			format = "yyyy-MM-dd";
			break;
		}
		case 13: {
			format = "HH:mm";
			break;
		}		
		default:
			break;
		}
		// The zone offset at that instant is subtracted before local formatting, so the text shows
		// the instant's UTC clock time. Example: in UTC+1, 3600000 minus an offset of 3600000
		// gives 0, which a type-13 field prints as "01:00".
		int offset = TimeZone.getDefault().getOffset(Long.parseLong(value));
		returnValueStr = (String) DateFormat.format(format, Long.parseLong(value) - offset); // shifted back by the default time zone offset
		
		return returnValueStr;
	}

	// All SetValues of all composites here
	@Override
    public void setValue(String displayName, String value){
		setValue(0, displayName, value);
	}
	@Override
	public void setTrackColor(DAOInstanceData eventTableRecord, int name_value_key) {
		// The numeric key is turned into its decimal string and passed to the string-key overload.
		setTrackColor(eventTableRecord, String.valueOf(name_value_key));
	}
	@Override
    public void setValue(String displayName, byte[] value){
		setValue(0, displayName, value);
	}

	@Override
    public void setValue(String displayName, byte[] imageData, int[] imgBounds, boolean redraw){
		setValue(0, displayName, imageData, imgBounds, redraw);
	}

	@Override
    public boolean isDirty() {
		return dirty;
	}

	@Override
    public void setDirty(boolean isDirty) {
		if(neverDirty){
			return;
		}
		dirty = isDirty;
	}

	@Override
    public void show(){

	}

	@Override
    public void showError(String messageType, String message){

	}

	@Override
	public boolean removeField(String mainKey, String fieldName) {
		// Returns false and leaves the panel alone when no view is found for the keys; otherwise
		// it takes the returned view off the panel.
		View control = FieldToRemove(0, mainKey, fieldName);
		if (control == null)
			return false;

		_panel.remove(control);
		return true;
	}
	
	/**
	 * Same lookup with the table index fixed at 0, the only table this form has.
	 */
	protected View FieldToRemove(String fieldName, String subKey) {
		return FieldToRemove(0, fieldName, subKey);
	}
	
	@Override
	public void makeTitleHeaderVisible() {
		// Changes only a GONE header to VISIBLE, and does nothing before
		// createControlForTitleFields has run.
		if(titleHeaderLyt != null && titleHeaderLyt.getVisibility() == View.GONE)
			titleHeaderLyt.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public void addActionPanel() {
		addActionPanel(_panel);
	}	
	@Override
    public void resetValue(String key) {
	}	
	/**
	 * The listed types are never editable; every other type follows the requested flag. Example:
	 * type 8 requested editable gives false, and type 16 requested editable gives true.
	 */
	private static boolean isFieldEditable(int fieldType, boolean isFieldEditableIn) {
		boolean isEditable = false;
		if (isFieldEditableIn) {
			switch (fieldType) {
			case 8:
			case 9:
			case 12:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 28:
			case 29:
				isEditable = false;
				break;
			default:
				isEditable = true;
				break;
			}
		}
		return isEditable;
	}
	@Override
    public boolean validateFields() {
		// Always reports success, with no field checks here.
		return true;
	}
}

/*
 * Declares the calls that a form screen answers. They build title, header, section and field
 * controls, read and write field values by key, track whether anything changed, and validate.
 * LayoutManager.show drives these calls in a fixed order. It calls init first, then the title
 * controls, header, section headers and field controls, then the values, and ends with
 * addActionPanel and setDirty(false).
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.serialization.DAOInstanceData;

/** A form screen, built and filled by the layout manager. */
public interface IDevFormView
{
	/**
	 * LayoutManager passes false, 0, whether the layout's TP value is above zero, and false.
	 */
	void init(boolean showTwoColumn, int fieldWidth, boolean showSplProperty, boolean neverDirty);
	void createControlForTitleFields();
	/**
	 * fieldIndex is the field's position among all of the layout's fields, title or not, as
	 * LayoutManager passes it.
	 */
	void createControlForTitleImage(String fieldKey, int fieldIndex, int[] fieldBounds, boolean isfieldEditable);
	void createControlForTitle(String fieldKey, boolean isfieldEditable);
	void createControl(String fieldKey, int fieldType, String displayNameIn, boolean isMandatoryIn,
			boolean isFieldEditableIn, boolean isFieldVisibleIn, int maxSize, EnumOption[] optionList, IntRange intRange,
			int[] mediaRestrictionValueIds, boolean useAlternateUIIn, String fieldIconIn, String toolTipIn);
	void createHeaderText();
	void createCompositeHeader();
	void setCompositeHeader(String data);
	void createSectionHeader(String headerText);
	void setSectionHeader(String title, String firstfieldDisplayName, String firstFieldDisplayNameMiddleName);
	void setFirstFieldStyle(String firstFieldDisplayName);
	String getValue(String displayName);
	String getFormattedDateValueForSave(String displayName);
	void setValue(String displayName, String value);
	void setTrackColor(DAOInstanceData eventTableRecord, int name_value_key);
	void setValue(String displayName, byte[] value);
	void setValue(String displayName, byte[] imageData, int[] imgBounds, boolean redraw);
	boolean isDirty();
	/**
	 * LayoutManager calls this with false after filling values, so values loaded there do not mark
	 * the form dirty.
	 */
	void setDirty(boolean isDirty);
	void show();
	void showError(String messageType, String message);
	boolean removeField(String mainKey, String fieldName);
	void makeTitleHeaderVisible();
	void addActionPanel();
	void resetValue(String key);
	boolean validateFields();
}

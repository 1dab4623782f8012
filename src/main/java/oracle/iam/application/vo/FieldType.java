/*
 * Lists the UI field kinds an attribute can be shown with and builds two read-only tables keyed by
 * DataType. One gives the default field kind for each type and the other gives the names of the
 * field kinds allowed for it. Both tables are filled once in the static initializer, after every
 * constant exists, so callers read them directly; a put through them throws
 * UnsupportedOperationException.
 */
package oracle.iam.application.vo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum FieldType {

	PasswordField("PasswordField"), DateFieldDlg("DateFieldDlg"), ComboBox("ComboBox"), DOField("DOField"), TextField(
			"TextField"), LookupField("LookupField"), RadioButton("RadioButton"), CheckBox(
			"CheckBox"), TextArea("TextArea"), ITResourceLookupField("ITResourceLookupField");

	/**
	 * Each name string equals its constant's identifier, so getName() and name() return the same
	 * text.
	 */
	private String name;
	public static Map<DataType, FieldType> dataTypeToFieldTypeMap;
	public static Map<DataType, List<String>> dataTypeToSupportedFieldTypeListMap;

	FieldType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	static {
		// The HashMaps are wrapped and kept nowhere else, so their content is fixed after class
		// load; a lookup for a DataType not put below returns null.
		dataTypeToFieldTypeMap = Collections.unmodifiableMap(initializeMapping());
		dataTypeToSupportedFieldTypeListMap = Collections.unmodifiableMap(initializeAllowedFieldTypeMapping());

	}

	/**
	 * All four numeric-or-text types (Double, Int, Long, String) default to TextField, Boolean
	 * defaults to CheckBox and Date to DateFieldDlg.
	 */
	private static HashMap<DataType, FieldType> initializeMapping() {
		HashMap<DataType, FieldType> mMap = new HashMap<DataType, FieldType>();
		mMap.put(DataType.Boolean, FieldType.CheckBox);
		mMap.put(DataType.Date, FieldType.DateFieldDlg);
		mMap.put(DataType.Double, FieldType.TextField);
		mMap.put(DataType.Int, FieldType.TextField);
		mMap.put(DataType.Long, FieldType.TextField);
		mMap.put(DataType.String, FieldType.TextField);

		return mMap;
	}

	/**
	 * The lists hold getName() strings, not constants, so callers compare strings. LookupField and
	 * DOField are allowed for all six types, ITResourceLookupField only for Long, and
	 * PasswordField and TextArea only for String. The Arrays.asList lists are fixed-size, so set
	 * works but add throws.
	 */
	private static HashMap<DataType, List<String>> initializeAllowedFieldTypeMapping() {
		HashMap<DataType, List<String>> supportedFiedTypeMap = new HashMap<DataType, List<String>>();
		supportedFiedTypeMap.put(DataType.Boolean, Arrays.asList(CheckBox.getName(), RadioButton.getName(),
				LookupField.getName(), DOField.getName()));
		supportedFiedTypeMap.put(DataType.Date,
				Arrays.asList(DateFieldDlg.getName(), LookupField.getName(), DOField.getName()));
		supportedFiedTypeMap.put(DataType.Double,
				Arrays.asList(TextField.getName(), LookupField.getName(), DOField.getName()));
		supportedFiedTypeMap.put(DataType.Int,
				Arrays.asList(TextField.getName(), LookupField.getName(), DOField.getName()));
		supportedFiedTypeMap.put(DataType.Long, Arrays.asList(TextField.getName(), ITResourceLookupField.getName(),
				LookupField.getName(), DOField.getName()));
		supportedFiedTypeMap.put(DataType.String, Arrays.asList(TextField.getName(), PasswordField.getName(),
				LookupField.getName(), TextArea.getName(), DOField.getName()));
		return supportedFiedTypeMap;
	}

}

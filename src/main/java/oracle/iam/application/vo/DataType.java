/*
 * Lists six data types, each with a legacy type name and a default length. It converts legacy
 * names back to constants through an unmodifiable map keyed in lower case, built once when the
 * enum class initializes.
 */
package oracle.iam.application.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DataType {

    /**
     * Inside expressions in this enum, names such as String and Boolean mean these constants,
     * while in type positions they still mean the java.lang classes.
     */
    Double("double", 19), Int("int", 10), String("String", 256), Long("long", 19), Date("Date", 0), Boolean("boolean", 1);

    private String legacyDataType;
    private int defaultLength;

    /**
     * Constructor
     * 
     * @param _legacyDataType
     * @param _defaultLength
     */
    DataType(String _legacyDataType, int _defaultLength) {
        this.legacyDataType = _legacyDataType;
        this.defaultLength = _defaultLength;
    }

    public String getLegacyDataType() {
        return this.legacyDataType;
    }

    public int getDefaultLength() {
        return this.defaultLength;
    }

    /**
     * Returns a new mutable list of the constant names in declaration order: Double, Int, String,
     * Long, Date, Boolean.
     */
    public static List<String> getDataTypeList() {
        List<String> dataTypeList = new ArrayList<>();
        for (DataType dataType : DataType.values()) {
            dataTypeList.add(dataType.toString());
        }
        return dataTypeList;
    }

    public static Map<String, DataType> legacyDataTypeToDataTypeEnumMap;
    static {
        legacyDataTypeToDataTypeEnumMap = Collections.unmodifiableMap(DataType.initializeLegacyDataTypeToDataTypeEnumMapping());
    }

    private static HashMap<String, DataType> initializeLegacyDataTypeToDataTypeEnumMapping() {
        HashMap<String, DataType> mMap = new HashMap<String, DataType>();

        mMap.put("boolean", Boolean);
        mMap.put("int", Int);
        mMap.put("double", Double);
        mMap.put("long", Long);
        mMap.put("date", Date);
        mMap.put("string", String);
        return mMap;
    }

    public static DataType covertLegacyDataTypeToDataTypeEnum(String legacyDataType) {
        // Lower-cases the input before the lookup, so "String", "STRING" and "string" all give
        // String; an unknown name or null gives null.
        if (legacyDataType != null) return legacyDataTypeToDataTypeEnumMap.get(legacyDataType.toLowerCase());
        return null;
    }
}

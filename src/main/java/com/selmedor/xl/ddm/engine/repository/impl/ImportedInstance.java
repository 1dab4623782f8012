package com.selmedor.xl.ddm.engine.repository.impl;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.ICache;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaColumnElementIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaElementIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SubtypeIntf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of a deployment document as the import hands it to the import operations of its type
 * (DMImportOperation): its type as XML tag, its name as display value and unique identifier, and
 * the columns of its row as attribute values, each named in camel case ("template_data" gives
 * "templateData"), with the value the database held before the import and the imported one.
 */
public class ImportedInstance implements SchemaInstanceIntf {

    /** The state of an object the import creates. */
    public static final int INSERT = 2;
    /** The state of an object the import replaces. */
    public static final int UPDATE = 3;

    private final Element ioElement;
    private final String isName;
    private final int inState;
    /**
     * Insertion order keeps the attributes in the column order of poNewValues.
     */
    private final Map<String, AttributeDataInstanceIntf> ioAttributes = new LinkedHashMap<String, AttributeDataInstanceIntf>();

    /**
     * @param psType the object's type, its XML tag
     * @param psTable its table
     * @param psNaming the column naming it
     * @param psName its name
     * @param poNewValues the imported value of each column
     * @param poOldValues the value of each column before the import; null for a new object
     */
    public ImportedInstance(String psType, String psTable, String psNaming, String psName, Map<String, String> poNewValues,
                            Map<String, String> poOldValues) {
        ioElement = new Element(psType, psTable, psNaming);
        isName = psName;
        // Whether old values were passed decides the state, so an empty old-value map still gives
        // UPDATE.
        inState = poOldValues == null ? INSERT : UPDATE;
        for (Map.Entry<String, String> moColumn : poNewValues.entrySet()) {
            // Attributes are keyed by camel-case name. TEMPLATE_DATA and template_data both become
            // templateData, and the later column replaces the earlier.
            String msAttribute = camelCase(moColumn.getKey());
            Attribute moAttribute = new Attribute(moColumn.getKey(), msAttribute,
                    poOldValues == null ? null : poOldValues.get(moColumn.getKey()), moColumn.getValue());
            ioAttributes.put(msAttribute, moAttribute);
            // The same Attribute serves as the instance's value and as its type's column, since
            // each instance has its own Element.
            ioElement.ioColumns.put(msAttribute, moAttribute);
        }
    }

    /**
     * Lower-cases first, so only a letter right after an underscore is upper case. Repeated,
     * leading or trailing underscores leave no mark: "_a__b_" gives "AB". A null column throws
     * NullPointerException.
     */
    static String camelCase(String psColumn) {
        StringBuilder msbName = new StringBuilder();
        boolean mbUpper = false;
        for (char c : psColumn.toLowerCase().toCharArray()) {
            if (c == '_') {
                mbUpper = true;
            } else {
                msbName.append(mbUpper ? Character.toUpperCase(c) : c);
                mbUpper = false;
            }
        }
        return msbName.toString();
    }

    public int getState() {
        return inState;
    }

    public String getTableName() {
        return ioElement.isTable;
    }

    public Map<String, AttributeDataInstanceIntf> getAttributeValueMap() {
        return ioAttributes;
    }

    /** The parts of an object are imported with it and are not handed on. */
    public List<SchemaInstanceIntf> getChildrenList() {
        // A new empty list on each call, so a caller adding to it changes nothing here.
        return new ArrayList<SchemaInstanceIntf>();
    }

    /** A deployment document holds objects at its top only. */
    public List<SchemaInstanceIntf> getParentList() {
        return new ArrayList<SchemaInstanceIntf>();
    }

    public String getUniqueIdentifier() {
        return isName;
    }

    public SchemaElementIntf getMetaData() {
        return ioElement;
    }

    public String getDisplayValue() {
        return isName;
    }

    public boolean isUniqueValueOrIdPresent() {
        // Without a name the object cannot be found by the cache or matched by identifier.
        return isName != null;
    }

    /** Objects of a deployment document have no sub-type. */
    public String getSubType() {
        return null;
    }

    /**
     * The objects of one import by their name (unique within their namespace, the type).
     */
    public static class Cache implements ICache {

        private final Map<String, SchemaInstanceIntf> ioInstances = new HashMap<String, SchemaInstanceIntf>();

        public void add(ImportedInstance poInstance) {
            // The key is the type and the name joined by "/". A later object of the same type and
            // name replaces the earlier one.
            ioInstances.put(poInstance.getMetaData().getMdsNamespace() + "/" + poInstance.getUniqueIdentifier(), poInstance);
        }

        public SchemaInstanceIntf queryCache(String mdsNamespace, String uniqueId) {
            return ioInstances.get(mdsNamespace + "/" + uniqueId);
        }

        public ICache getInstance() {
            return this;
        }
    }

    /** The type of an imported object. */
    private static class Element implements SchemaElementIntf {

        private final String isType;
        private final String isTable;
        private final String isNaming;
        private final Map<String, SchemaColumnElementIntf> ioColumns = new LinkedHashMap<String, SchemaColumnElementIntf>();

        Element(String psType, String psTable, String psNaming) {
            isType = psType;
            isTable = psTable;
            isNaming = psNaming;
        }

        public String getName() {
            return isType;
        }

        public String getXmlTag() {
            return isType;
        }

        public List<SchemaElementIntf> getChildrenList() {
            return new ArrayList<SchemaElementIntf>();
        }

        public SchemaElementIntf getParentElement() {
            return null;
        }

        public Map<String, SchemaColumnElementIntf> getAttributesList() {
            return ioColumns;
        }

        public String getUniqueIdentifierAttrName() {
            // Uses the same camel case as the attribute keys, so the result matches a key of
            // getAttributesList.
            return camelCase(isNaming);
        }

        /** The objects of a type are named uniquely within the type. */
        public String getMdsNamespace() {
            return isType;
        }

        public String getSubTypeName() {
            return null;
        }

        public SubtypeIntf getSubtype(String currentSubType) {
            return null;
        }
    }

    /** A column of an imported object. */
    private static class Attribute implements AttributeDataInstanceIntf, SchemaColumnElementIntf {

        private final String isColumn;
        private final String isName;
        /**
         * ioValue is the value before the import (null for a new object), and ioNewValue is the
         * imported one.
         */
        private final Object ioValue;
        private final Object ioNewValue;

        Attribute(String psColumn, String psName, Object poValue, Object poNewValue) {
            isColumn = psColumn;
            isName = psName;
            ioValue = poValue;
            ioNewValue = poNewValue;
        }

        public String getColumnName() {
            return isColumn;
        }

        public Object getValue() {
            return ioValue;
        }

        public Object getNewValue() {
            return ioNewValue;
        }

        public SchemaColumnElementIntf getAttributeElement() {
            return this;
        }

        public String getName() {
            return isName;
        }
    }
}

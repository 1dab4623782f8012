package oracle.iam.connectors.icfcommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.util.MapUtil;
import oracle.iam.connectors.icfcommon.util.TypeUtil;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.logging.Log;

/**
 * Represents the values provided for a Form in OIM.
 */
public final class Form {
    /**
     * Log facility.
     */
    private static final Log log = Log.getLog(Form.class);

    /**
     * The maps are stored as given, not copied, so changes the caller makes later show through
     * here.
     */
    private final Map<String, String> formData;
    private final Map<String, String> formDataByLabel;
    private final Map<String, ?> childFormsByLabel;
    private final Set<FieldInfo> fieldInfos;

    /**
     * Creates a Form instance.
     *
     * @param formData          Map with form field values, where the key is the field name
     * @param formDataByLabel   Map with form field values, where the key is the label
     * @param fieldInfos        Field information collection
     * @param childFormsByLabel Map with child form data
     */
    public Form(Map<String, String> formData, Map<String, String> formDataByLabel, Set<FieldInfo> fieldInfos, Map<String, List<Map<String, String>>> childFormsByLabel) {
        this.formData = formData;
        this.formDataByLabel = formDataByLabel;
        this.childFormsByLabel = childFormsByLabel;
        this.fieldInfos = fieldInfos;
    }

    public Set<FieldInfo> getFieldInfo() {
        return fieldInfos;
    }

    /**
     * Returns the form value.
     *
     * @param fieldName the field name
     * @return the value
     */
    public String getFieldValue(String fieldName) {
        return MapUtil.getValue(formData, fieldName);
    }

    /**
     * Returns the form value by usually specified label.
     *
     * @param fieldLabel the field label
     * @return the value
     */
    public String getFieldValueByLabel(String fieldLabel) {
        return MapUtil.getValue(formDataByLabel, fieldLabel);
    }

    /**
     * Returns the form value by usually specified label in specified type.
     *
     * @param fieldLabel the field label
     * @param type       the type for the value
     * @return the field value
     */
    public <T> T getFieldValueByLabel(String fieldLabel, Class<T> type) {
        return TypeUtil.convertValueType(getFieldValueByLabel(fieldLabel), type);
    }

    /**
     * Returns the required form value by usually specified label.
     *
     * @param fieldLabel the field label
     * @return the value
     */
    public String getRequiredFieldValueByLabel(String fieldLabel) {
        return MapUtil.getRequiredValue(formDataByLabel, fieldLabel);
    }

    /**
     * Returns the value of a field, that is nested in a child form.
     *
     * @param childFormName the child form label
     * @param fieldName     the label of the field in the child form
     * @return the value
     */
    public List<String> getChildFormFieldValueByLabel(String childFormName, String fieldName) {
        log.ok("Enter");
        // An unknown child form label gives null, and the size() call below then throws a
        // NullPointerException.
        List<Map<String, String>> childFormDataMaps = (List<Map<String, String>>) childFormsByLabel.get(childFormName);
        // The result has one entry per child row, in row order, and can contain nulls when a row
        // lacks the field.
        List<String> data = new ArrayList<String>(childFormDataMaps.size());
        for (Map<String, String> formDataMap : childFormDataMaps) {
            data.add(MapUtil.getValue(formDataMap, fieldName));
        }
        log.ok("Return");
        return data;
    }

    /**
     * Returns the child form mapping of a field name to a value.
     *
     * @param childFormName the child form name
     * @return data map
     */
    public List<Map<String, String>> getChildFormFieldValues(String childFormName) {
        log.ok("Enter");
        // An unknown name wraps null, which throws a NullPointerException. The view cannot be
        // changed through this call, but it still follows the list underneath.
        return (Collections.unmodifiableList((List<Map<String, String>>) childFormsByLabel.get(childFormName)));
    }

    public Map<String, List<Map<String, String>>> getChildFormFieldValues() {
        log.ok("Enter");
        return (Collections.unmodifiableMap((Map<String, List<Map<String, String>>>) childFormsByLabel));
    }

    /**
     * Returns the mapping of all the fields labels to values.
     *
     * @return data map
     */
    public Map<String, String> getFieldValuesByLabel() {
        log.ok("Enter");
        return (Collections.unmodifiableMap(formDataByLabel));
    }

    /**
     * Returns the mapping of all the fields names to values.
     *
     * @return data map
     */
    public Map<String, String> getFieldValues() {
        log.ok("Enter");
        return (Collections.unmodifiableMap(formData));
    }

    /**
     * Returns the value of a field, that is nested in a child form.
     *
     * @param childFormName the child form label
     * @param fieldName     the label of the field in the child form
     * @param type          the type for the value
     * @return the result value
     */
    public <T> List<T> getChildFormFieldValueByLabel(String childFormName, String fieldName, Class<T> type) {
        return TypeUtil.convertValueType(getChildFormFieldValueByLabel(childFormName, fieldName), type);
    }

    /**
     * Identity depends only on name, so two infos with the same name but different labels are
     * treated as equal.
     */
    public static class FieldInfo {
        private final String name;
        private final String label;

        public FieldInfo(String name, String label) {
            // The name must not be blank; the label can be null.
            Assertions.blankCheck(name, "name");
            this.name = name;
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            FieldInfo fieldInfo = (FieldInfo) o;

            if (!name.equals(fieldInfo.name)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return "FieldInfo{" +
                    "name='" + name + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }
}

package com.selmedor.xl.gc.util;

import com.selmedor.xl.gc.vo.designtime.GenericAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Date handling of reconciliation records.
 */
public class GCUtilities {

    /**
     * The names of the date fields of the parent record, or of the named child data set.
     */
    public ArrayList getDateTypeFields(List<GenericAdapter.Field> fields, String childName, boolean isChild) {
        ArrayList<String> names = new ArrayList<String>();
        for (GenericAdapter.Field field : fields) {
            String child = field.getChildDataSet();
            // Parent fields are those with a null or empty child data set name; child fields must
            // match childName exactly. With isChild true, a null childName makes equals throw.
            boolean inScope = isChild ? childName.equals(child) : child == null || child.isEmpty();
            // The type check ignores case, so "date" and "DATE" count too.
            if (inScope && "Date".equalsIgnoreCase(field.getDataType())) {
                names.add(field.getName());
            }
        }
        return names;
    }

    /**
     * Rewrites the text of each listed date field from the source format into the target format;
     * empty values stay as they are.
     */
    public void modifyDateFormat(ArrayList dateFields, Map data, String sourceFormat, String targetFormat)
            throws ParseException {
        // SimpleDateFormat is not thread-safe; new instances on each call keep concurrent callers
        // apart.
        SimpleDateFormat from = new SimpleDateFormat(sourceFormat);
        SimpleDateFormat to = new SimpleDateFormat(targetFormat);
        for (Object name : dateFields) {
            Object value = data.get(name);
            // Null, blank and non-string values stay untouched; surrounding spaces are trimmed
            // before parsing.
            if (value instanceof String && !((String) value).trim().isEmpty()) {
                // A value that does not parse throws ParseException, and the fields before it stay
                // rewritten.
                data.put(name, to.format(from.parse(((String) value).trim())));
            }
        }
    }
}

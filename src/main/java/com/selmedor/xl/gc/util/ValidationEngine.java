package com.selmedor.xl.gc.util;

import com.selmedor.xl.gc.vo.designtime.GenericAdapter;
import com.selmedor.xl.gc.vo.runtime.OIMRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks the source record of a reconciliation against the target field definitions.
 */
public final class ValidationEngine {

    private ValidationEngine() {
    }

    /**
     * True when every required field has a value and every value that has a pattern matches it;
     * fields of a child data set are checked in each of its rows.
     */
    public static boolean validate(TransformationSource source, List<GenericAdapter.Field> targetFields) {
        OIMRecord record = source.getSourceRecord();
        for (GenericAdapter.Field field : targetFields) {
            String child = field.getChildDataSet();
            // The parent values are checked as a single row, so parent and child fields share one
            // loop.
            List<Map> rows = child == null || child.isEmpty()
                ? Collections.singletonList(record.getParentData()) : record.getChildDataSet(child);
            // A child data set the record lacks passes, even for required fields.
            if (rows == null) {
                continue;
            }
            for (Map row : rows) {
                Object value = row.get(field.getName());
                // Whitespace-only counts as empty: a required field holding " " fails, and no
                // pattern is applied to it.
                boolean empty = value == null || value.toString().trim().isEmpty();
                if (empty && field.isRequired()) {
                    return false;
                }
                // Pattern.matches needs the whole untrimmed value to match, so "abc" fails "ab";
                // the first failure ends the check.
                if (!empty && field.getPattern() != null && !Pattern.matches(field.getPattern(), value.toString())) {
                    return false;
                }
            }
        }
        return true;
    }
}

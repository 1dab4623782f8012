/*
 * Copies the values of a source record into a new record under the names of the given fields. A
 * field without a child data set reads its source name from the parent values. Child fields are
 * grouped by data set, and each row of that set in the source becomes one row in the result. The
 * source record is only read, never changed. Values are copied by reference.
 */
package com.selmedor.xl.gc.util;

import com.selmedor.xl.gc.vo.designtime.GenericAdapter;
import com.selmedor.xl.gc.vo.runtime.OIMRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the record of a stage (such as "Reconciliation") from the source record: each field of
 * the stage takes the value of its source field; child fields do so row by row.
 */
public final class TransformationEngine {

    private TransformationEngine() {
    }

    public static OIMRecord transform(TransformationSource source, String stage, List<GenericAdapter.Field> fields) {
        OIMRecord from = source.getSourceRecord();
        OIMRecord to = new OIMRecord(new HashMap());
        // Groups child fields by data set name, so each source child set is walked once for all
        // its fields.
        Map<String, List<GenericAdapter.Field>> childFields = new HashMap<String, List<GenericAdapter.Field>>();
        for (GenericAdapter.Field field : fields) {
            String child = field.getChildDataSet();
            if (child == null || child.isEmpty()) {
                // A source key that is absent leaves the field out rather than setting it to null.
                // For example, field "First Name" with source "fname" and parent {fname=Ann} gives
                // {First Name=Ann}.
                if (from.getParentData().containsKey(field.getSource())) {
                    to.getParentData().put(field.getName(), from.getParentData().get(field.getSource()));
                }
            } else {
                List<GenericAdapter.Field> list = childFields.get(child);
                if (list == null) {
                    list = new ArrayList<GenericAdapter.Field>();
                    childFields.put(child, list);
                }
                list.add(field);
            }
        }
        for (Map.Entry<String, List<GenericAdapter.Field>> entry : childFields.entrySet()) {
            List<Map> sourceRows = from.getChildDataSet(entry.getKey());
            // A child set that is absent from the source is skipped and gets no entry in the
            // result, unlike an empty source set, which yields an empty list.
            if (sourceRows == null) {
                continue;
            }
            List<Map> rows = new ArrayList<Map>();
            for (Map sourceRow : sourceRows) {
                Map row = new HashMap();
                for (GenericAdapter.Field field : entry.getValue()) {
                    if (sourceRow.containsKey(field.getSource())) {
                        row.put(field.getName(), sourceRow.get(field.getSource()));
                    }
                }
                // Each source row gives one row, even when none of its fields matched, so row
                // counts stay equal.
                rows.add(row);
            }
            // Child sets are added in HashMap order, which then becomes the result's name order.
            to.setChildDataSet(entry.getKey(), rows);
        }
        return to;
    }
}

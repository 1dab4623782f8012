/*
 * Collects the default form values of a policy element: parent-form values as Record entries and
 * child-form rows as ChildRecord entries. addChildData(formName, map) numbers rows per form from a
 * counter map, so successive rows of the same form get 1, 2, 3 and so on.
 */
package oracle.iam.accesspolicy.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultData implements Serializable {
    private List<Record> data;
    private List<ChildRecord> childData;
    /**
     * Next row number to hand out per form name; setChildData replaces the rows but leaves these
     * counters as they are.
     */
    private Map<String, Long> nextRecordNumbers;

    public DefaultData() {
        this.data = new ArrayList<Record>();
        this.childData = new ArrayList<ChildRecord>();
        this.nextRecordNumbers = new HashMap<String, Long>();
    }

    public List<Record> getData() {
        return this.data;
    }

    public void setData(List<Record> data) {
        this.data = data;
    }

    public void addData(long formID, Map<String, String> data) {
        for (String name : data.keySet()) {
            this.data.add(new Record(formID, name, data.get(name)));
        }
    }

    /**
     * Records made here carry no form id, so their getFormID returns -1.
     */
    public void addData(Map<String, String> data) {
        for (String name : data.keySet()) {
            this.data.add(new Record(name, data.get(name)));
        }
    }

    public void addData(Record r) {
        this.data.add(r);
    }

    public List<ChildRecord> getChildData() {
        return this.childData;
    }

    /**
     * Flattens every row into a new list; the attributes themselves are shared with the rows.
     */
    public List<ChildAttribute> getChildAttributes() {
        List<ChildRecord> cRecords = this.getChildData();
        List<ChildAttribute> attrs = new ArrayList<ChildAttribute>();
        for (ChildRecord r : cRecords) {
            attrs.addAll(r.getAttributes());
        }
        return attrs;
    }

    public void addChildData(String formName, Map<String, String> data) {
        long recordNumber = 1L;
        // Only the counter read and update are locked: the first call for a form uses 1 and stores
        // 2, the next uses 2 and stores 3.
        synchronized (this) {
            Long num = this.nextRecordNumbers.get(formName);
            if (num != null) {
                recordNumber = num.longValue();
            }
            num = new Long(recordNumber+1);
            this.nextRecordNumbers.put(formName, num);
        }
        ChildRecord r = new ChildRecord(formName, recordNumber, data);
        this.addChildData(r);
    }

    public void addChildData(ChildRecord r) {
        this.childData.add(r);
    }

    public void setChildData(List<ChildRecord> childData) {
        this.childData = childData;
    }
}

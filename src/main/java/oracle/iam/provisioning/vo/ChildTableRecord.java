/*
 * Carries one child form row as a serializable value object: the row key, a column-to-value map,
 * an ACTION of Add, Modify or Delete, and the policy and request keys. Only the implicit
 * no-argument constructor exists, so every field starts as null or 0 until it is set.
 */
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * One record of a child form: its row key, its column values and the action to apply to it.
 */
public class ChildTableRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rowKey;
    private Map<String, Object> childData;
    private ACTION action;
    /**
     * Held as a long here, while Account keeps its policyKey and requestKey as String.
     */
    private long policyKey;
    private long requestKey;

    public static enum ACTION {
        Add, Modify, Delete
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public Map<String, Object> getChildData() {
        return childData;
    }

    public void setChildData(Map<String, Object> childData) {
        this.childData = childData;
    }

    public ACTION getAction() {
        return action;
    }

    public void setAction(ACTION action) {
        this.action = action;
    }

    public long getPolicyKey() {
        return policyKey;
    }

    public void setPolicyKey(long policyKey) {
        this.policyKey = policyKey;
    }

    public long getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(long requestKey) {
        this.requestKey = requestKey;
    }

}

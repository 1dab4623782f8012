package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A request: its key (its id is the key as a string), the request model it was raised under, its
 * stage and status, its place in a parent/child hierarchy, the orchestration process and event it
 * runs in, and what it asks for: beneficiaries with their target entities, entities without a
 * beneficiary, and the attributes of the template it was raised with.
 */
public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long reqKey;
    private String requestModelName;
    private String requestStatus;
    private String requestStage;
    private String isParent;
    private Request parentRequest;
    private long orchID;
    private long eventID;
    private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
    private List<RequestEntity> targetEntities = new ArrayList<RequestEntity>();
    private List<RequestTemplateAttribute> templateAttributes = new ArrayList<RequestTemplateAttribute>();

    public Long getRequestKey() {
        return reqKey;
    }

    /**
     * The id by which the services name the request: its key as a string.
     */
    public String getRequestID() {
        // Null while the request has no key. Key 42 gives "42".
        return null == reqKey ? null : String.valueOf(reqKey);
    }

    public String getRequestModelName() {
        return requestModelName;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    /**
     * "true" for a parent request, "false" otherwise.
     */
    public String isParent() {
        // A string, not a boolean, so it stays null when unset. Compare it with "true".
        return isParent;
    }

    public Request getParentRequest() {
        return parentRequest;
    }

    /**
     * A primitive, so 0 when the request runs in no orchestration.
     */
    public long getOrchID() {
        return orchID;
    }

    public void setOrchID(long orchID) {
        this.orchID = orchID;
    }

    public long getEventID() {
        return eventID;
    }

    /**
     * The three lists below start empty and are returned live, so callers add to them in place.
     */
    public List<Beneficiary> getBeneficiaries() {
        return beneficiaries;
    }

    public List<RequestEntity> getTargetEntities() {
        return targetEntities;
    }

    public List<RequestTemplateAttribute> getTemplateAttributes() {
        return templateAttributes;
    }

    @Override
    public String toString() {
        // Leaves out stage, event id and the lists.
        return "Request[key=" + reqKey + ", model=" + requestModelName + ", status=" + requestStatus + ", parent="
                + isParent + ", orchID=" + orchID + "]";
    }
}

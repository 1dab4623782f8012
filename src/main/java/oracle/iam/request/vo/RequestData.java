package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data a request is submitted with: the request model it is raised under, whom it is for
 * (beneficiaries with the entities asked for each) and the entities it asks for without a
 * beneficiary.
 */
public class RequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String requestModelName;
    /**
     * Both lists start empty rather than null, so callers can add to them at once; a setter can
     * still replace either with null.
     */
    private List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
    private List<RequestEntity> targetEntities = new ArrayList<RequestEntity>();

    public String getRequestModelName() {
        return requestModelName;
    }

    public void setRequestModelName(String requestModelName) {
        this.requestModelName = requestModelName;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes change this request data.
     */
    public List<Beneficiary> getBeneficiaries() {
        return beneficiaries;
    }

    public void setBeneficiaries(List<Beneficiary> beneficiaries) {
        this.beneficiaries = beneficiaries;
    }

    public List<RequestEntity> getTargetEntities() {
        return targetEntities;
    }

    public void setTargetEntities(List<RequestEntity> targetEntities) {
        this.targetEntities = targetEntities;
    }
}

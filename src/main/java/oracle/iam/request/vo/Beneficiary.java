package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Whom a request is for (a user, by its key) and the entities it asks for that beneficiary.
 */
public class Beneficiary implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String USER_BENEFICIARY = "User";

    private String beneficiaryKey;
    /**
     * Every beneficiary starts as a user.
     */
    private String beneficiaryType = USER_BENEFICIARY;
    private List<RequestBeneficiaryEntity> targetEntities = new ArrayList<RequestBeneficiaryEntity>();

    public String getBeneficiaryKey() {
        return beneficiaryKey;
    }

    public void setBeneficiaryKey(String beneficiaryKey) {
        this.beneficiaryKey = beneficiaryKey;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    /**
     * The live list, empty at first. Callers add target entities to it directly.
     */
    public List<RequestBeneficiaryEntity> getTargetEntities() {
        return targetEntities;
    }
}

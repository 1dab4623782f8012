package oracle.iam.request.vo;

/**
 * An entity a request asks for one of its beneficiaries.
 */
public class RequestBeneficiaryEntity extends RequestEntity {

    private static final long serialVersionUID = 1L;
}

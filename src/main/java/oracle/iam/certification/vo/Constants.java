package oracle.iam.certification.vo;

/**
 * The kinds of selection criteria of a certification definition: what the criteria select
 * (users, roles, policies), and how (by the users or roles named, or by business unit).
 */
public interface Constants {

    public static final Integer SELECTION_CRITERIA_TYPE_USER = 1;
    public static final Integer SELECTION_CRITERIA_TYPE_ROLE = 2;
    public static final Integer SELECTION_CRITERIA_TYPE_POLICY = 3;

    /**
     * These reuse the values 1 to 3 of the TYPE constants above. Which set a value belongs to
     * depends only on the field it is read from.
     */
    public static final Integer SELECTION_CRITERIA_BY_TYPE_USER = 1;
    public static final Integer SELECTION_CRITERIA_BY_TYPE_ROLE = 2;
    public static final Integer SELECTION_CRITERIA_BY_TYPE_BUSINESS_UNIT = 3;
}

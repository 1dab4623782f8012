package oracle.iam.passwordmgmt.vo;

/**
 * Names shared by the password management code: the policy search attributes by column name,
 * each with the field of the stored policy it searches, and the tenant parameter of notifications.
 */
public class Constants {

    /**
     * The user's tenant (identity domain) name, under the attribute name the directory
     * synchronization gives it in a user's data.
     */
    public static final String TENANT_NAME = "orclmttenantuname";

    /**
     * Each constant name is the upper-cased SORTEDBY value. getField gives the OimPasswordPolicy
     * field to sort by, for example PWR_NAME sorts by name.
     */
    public enum Attributes {
        PWR_KEY("id"),
        PWR_NAME("name");

        private final String field;

        private Attributes(String field) {
            this.field = field;
        }

        public String getField() {
            return field;
        }
    }
}

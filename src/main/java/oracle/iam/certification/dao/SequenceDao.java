/*
 * Holds database sequence names as string constants and declares one method that returns the next
 * value of a sequence given its name.
 */
package oracle.iam.certification.dao;

/**
 * Sequence Dao for accessing the database sequences.
 * 
 *
 */
public  interface SequenceDao {

	/**
	 * Fields of an interface are implicitly public, static and final, so these are constants
	 * shared by every implementer and caller.
	 */
	String CERT_CERTS_SEQ_STR= "CERT_CERTS_SEQ";
	String CERTS_USER_SEQ_STR = "CERTS_USER_SEQ";
    String CERTS_ROLE_SEQ_STR = "CERTS_ROLE_SEQ";
    String CERTS_ACCOUNT_SEQ_STR="CERTS_ACCOUNT_SEQ";
    String CERTS_ACCT_ENT_ASGN_SEQ_STR = "CERTS_ACCT_ENT_ASGN_SEQ";
    String CERTS_POLICY_SEQ_STR="CERTS_POLICY_SEQ";
    String CERTS_POL_ENT_DEFN_SEQ_STR="CERTS_POL_ENT_DEFN_SEQ";
    String CERTS_APP_INST_SEQ_STR="CERTS_APP_INST_SEQ";
    String CERTS_ENT_DEFN_SEQ_STR = "CERTS_ENT_DEFN_SEQ";
    /**
     * This constant's name ends in _SEQUENCE where the others end in _STR, but its value has the
     * same sequence-name form.
     */
    String CERTDS_USER_ROLE_ASGN_SEQ_STR_SEQUENCE="CERTDS_USER_ROLE_ASGN_SEQ";
    String CERTD_USER_ACCT_SEQ_STR="CERTD_USER_ACCT_SEQ";
	String CERTD_ACCT_ENT_ASGN_SEQ_STR="CERTD_ACCT_ENT_ASGN_SEQ";
	String CERTD_APP_INST_SEQ_STR="CERTD_APP_INST_SEQ";
	String CERT_ACTION_HISTORY_SEQ_STR="CERT_ACTION_HISTORY_SEQ";
	String CERT_ACTION_HISTORY_SCOPE_SEQ_STR="CERT_ACTION_HISTORY_SCOPE_SEQ";
	
	String CERTD_USER_SEQ_STR="CERTD_USER_SEQ";
	String CERTD_ROLE_SEQ_STR="CERTD_ROLE_SEQ";
	
	String CERTD_ROLE_POLICY_SEQ_STR="CERTD_ROLE_POLICY_SEQ";
	String CERTD_POL_ENT_DEFN_SEQ_STR="CERTD_POL_ENT_DEFN_SEQ";
	
	String CERT_DEFN_SEQ_STR="CERT_DEFN_SEQ";
	String CERTD_ENT_DEFN_SEQ_STR="CERTD_ENT_DEFN_SEQ";
	/**
	 * getNextSequenceId takes a sequence name as a plain String, so the compiler cannot catch a
	 * misspelled name passed instead of one of these constants.
	 */
	String CERTDS_ENT_ASGN_SEQ_STR="CERTDS_ENT_ASGN_SEQ";
    /**
     * Get the next value of the specified sequence.
     * 
     * @param sequenceIdStr
     *            name of the sequence
     * @return newly generated ID from the specified sequence
     */
    public Long getNextSequenceId(String sequenceIdStr);
}

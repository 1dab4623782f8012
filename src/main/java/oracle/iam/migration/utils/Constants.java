/*
 * Holds the input labels, default values, CSV header names, key store alias, SQL text and wait
 * limit that the migration code shares. Because these are interface fields, every one is
 * implicitly public, static and final, including those declared without modifiers. The SQL strings
 * bind their parameters by position, except VALIDATION_QUERY, which uses a named collection bind.
 */
package oracle.iam.migration.utils;

public interface Constants {
    
    static final String sourceCSVFile = "CSV File";
    static final String errorTargetLocation = "Error file location";
    static final String keystoreLocation = "Source DB Keystore Location";
    static final String csfMap = "CSF Map Name";
    static final String Password = "Password";
    static final String Password_History = "Password History";
    static final String Challenge_QA = "Challenge QA";
    static final String batchSize = "Batch Size";
    static final String numberOfThreads = "Number of batches in memory";
    static final String csvDelimiter = "CSV Delimiter";
    /**
     * Fallback values that go with the labels above: 5000 rows per batch, 5 batches held in memory
     * and a comma as the CSV delimiter.
     */
    static final int batchSize_default = 5000;
    static final int numberOfThreads_default = 5;
    static final String csvDelimiter_default = ",";
    /**
     * These migration kind names hold the same text as the Password, Password_History and
     * Challenge_QA labels, so one comparison matches either constant.
     */
    static final String passwordMigration="Password";
    static final String passwordHistoryMigration="Password History";
    static final String challengeQAMigration="Challenge QA";
    /*
     * CSV header
     */
    static final String userPassword = "USR_PASSWORD";
    static final String pcqQuestion = "PCQ_QUESTION";
    static final String hashedPassword = "PWH_FIELD_VALUE";
    /*
     * Keystore's database encryption key alias
     */
    static final String dbEncrptionKey = ".xldatabasekey";

    /**
     * Returns each login in the bound collection that has no usr row. The LEFT JOIN leaves
     * usr.usr_login null for exactly those logins.
     */
    static final String VALIDATION_QUERY = "SELECT c.COLUMN_VALUE as usr_login FROM TABLE( :your_collection ) c LEFT JOIN usr ON usr.usr_login = c.COLUMN_VALUE WHERE usr.usr_login IS NULL";
    /**
     * Binds in order: new password value, updating user, login. usr_update takes the database
     * clock.
     */
    String password_update_query = "update usr set usr_password=? , usr_update=sysdate , usr_updateby=? where usr_login=?";

    String user_key_select_query = "select usr_key from usr where usr_login=?";

    /**
     * Binds in order: login (turned into usr_key by the subquery), question, answer, creating
     * user, updating user. pcq_key comes from pcq_seq.
     */
    String challenge_QA_insert_query = "insert into pcq (pcq_key, usr_key, pcq_question, pcq_answer, pcq_data_level, pcq_create, pcq_createby, pcq_update, pcq_updateby, pcq_note, pcq_rowver) values (pcq_seq.nextval, ( select usr_key from usr where usr_login=? ), ?, ?, null, sysdate, ?, sysdate, ?, null, HEXTORAW('0000000000000000'))";

    /**
     * Counts the pcq rows already stored for the user behind the bound login.
     */
    String challenge_QA_select_query = "select count(*) from pcq where usr_key=( select usr_key from usr where usr_login=? )";
    /**
     * Binds in order: USR_KEY, OLD_USR_KEY, hashed value, a date string in DD-MM-RR form (RR reads
     * a two-digit year), PWH_KEY. The missing space before "values" still parses, because the
     * closing parenthesis separates the tokens.
     */
    String pwh_insert_query = "Insert into PWH_MIG (USR_KEY,OLD_USR_KEY,PWH_FIELD_VALUE,PWH_CREATE,PWH_KEY)" +
            "values (?,?,?,to_date(?,'DD-MM-RR'),?)";
    /**
     * Staging table for password history rows. PWH_KEY is NOT NULL and UNIQUE, so inserting a
     * repeated key fails.
     */
    String pwh_create_query = "create table PWH_MIG " +
            " (" +
            "   USR_KEY   NUMBER(19)," +
            "   OLD_USR_KEY   NUMBER(19)," +
            "   PWH_FIELD_VALUE      VARCHAR(200)," +
            "   PWH_CREATE DATE," +
            "   PWH_KEY   NUMBER(19) not null" +
            "  UNIQUE)";

    /*
     * Thread related constants
     */
    final public static long MAX_TIME_TO_WAIT_IN_MINS = 30;
}

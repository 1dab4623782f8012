/*
 * Holds the ExitCode enum, which pairs each named outcome with a fixed integer that callers read
 * through getValue().
 */
package oracle.iam.sso.api;

public class Constants {

    /**
     * Only SUCCESS has 0; the other codes run from 3 to 43 with no gaps, so 1 and 2 are never
     * used, and each number appears once.
     */
    public enum ExitCode {
        SUCCESS(0),
        UPDATE_JOB_PARAMETERS_FAILED(3),
        CONNECTOR_CONFIGURATION_FAILED(4),
        UPDATE_CONTAINER_RULES_FAILED(5),
        UPDATE_SYSADMIN_FAILED(6),
        UPDATE_SYSTEM_PROPERTY_FAILED(7),
        CREATE_AUTH_APPLICATION_FAILED(8),
        CREATE_APPLICATION_INSTANCE_FAILED(9),
        APPLICATION_GET_CONFIG_FAILED(10),
        CONNECTOR_INSTALL_DIRECTORY_NOT_FOUND(11),
        SSOINTEGRATION_CONFIGURATION_FAILED(12),
        OAMWLSTBEAN_NOT_FOUND(13),
        OAM_DOMAIN_MBEAN_SERVER_CONNECTION_FAILED(14),
        CONFIGURE_WLS_AUTH_PROVIDERS_FAILED(15),
        FAILED_TO_GET_AUTH_PROVIDER_ATTRIBUTES(16),
        ERROR_CONFIGURING_OID_AUTHENTICATOR(17),
        FAILED_TO_IMPORT_NOTIFICATION_HANDLERS(18),
        ERROR_GETTING_WLS_ADMIN_PASSWORD(19),
        ERROR_CONSTRUCTING_MBEAN_CONNECTION_URL(20),
        ERROR_PARSING_COMMAND(21),
        ERROR_CONNECTING_TO_MBEAN_SERVER(22),
        FAILED_TO_GET_SSOINTEGRATIONMXBEAN(23),
        FAILED_TO_GET_OIMINTEGRATIONMXBEAN(24),
        ERROR_READING_PROPERTIES_FOR_COMMAND(25),
        EXCEPTION_WHILE_SETTING_ISSSOENABLED(26),
        CANNOT_GET_OAM_MBEAN_SERVER_CONNECTION(27),
        CANNOT_GET_MBEAN_SERVER_CONNECTION(28),
        OAMWLST_MBEAN_NOT_FOUND(29),
        CANNOT_SEED_CREDENTIALS(30),
        CANNOT_UPDATE_CREDENTIALS_IN_CSF(31),
        ERROR_CONNECTING_TO_DOMAIN_MBEAN_SERVER(32),
        UNSUPPORTED_OAM_VERSION(33),
	OOTB_CONNECTOR_TEMPLATE_NOT_FOUND(34),
	EXPORTMETADATA_FAILED(35),
	DELETEMETADATA_FAILED(36),
	IDSTORE_STATUS_TOOL_FAILED(37),
	PREPARE_IDSTORE_DONE(38),
	PREPARE_IDSTORE_NOT_DONE(39),
	IDSTORE_SEARCH_BASE_NOT_FOUND(40),
	IDSTORE_CONNECT_FAILED(41),
    TAPENDPOINT_HOST_AND_PORT_NOT_SPECIFIED(42),
    /**
     * Nothing checks that values are unique, so a new constant should take the next unused number,
     * 44, to keep each code distinct.
     */
    CREATE_AUTHENTICATION_PROVIDER_FAILED(43);

        /**
         * Set once in the constructor and final, so a code's number never changes at run time.
         */
        private final int value;

        ExitCode(int value) {
            this.value = value;
        }

        /**
         * Returns the assigned number, not ordinal(): UPDATE_JOB_PARAMETERS_FAILED has ordinal 1
         * but value 3, so the two must not be mixed.
         */
        public int getValue() {
            return value;
        }
    }
}

/*
 * Gathers string keys used for connector and application configuration values, an application
 * Status enum, and a few directory, batch and thread-name labels. The values are plain strings
 * that callers read straight from the static fields.
 */
package oracle.iam.application.vo;

public class Constants {

    // Connector Constants
    public static String CONNECTOR_NAME = "connectorName";
    public static String CONNECTOR_TYPE = "connectorType";
    public static String CONNECTOR_VERSION = "connectorVersion";
    public static String DISCONNECTED = "disconnected";
    public static String AUTHORITATIVE = "authoritative";

    // Connector Configuration Constants
    public static String TEMPLATE_DATA = "templateData";
    public static String DESCRIPTION = "description";
    public static String DISPLAY_NAME = "displayName";
    public static String APP_INSTANCE_KEY = "appInstanceKey";
    public static String BASE_APPLICATION_KEY = "baseApplicationKey";
    public static String BASE_APPLICATION_NAME = "baseApplicationName";
    public static String APPLICATION_OWNER_KEY = "applicationOwnerKey";
    public static String APPLICATION_STATUS = "applicationStatus";

    // Application status Constants
    public static enum Status {
        /**
         * Each constant is built with the one-argument constructor, so getId, getName and toString
         * all return the same text, for example "Deleted" for DELETED.
         */
        ENABLED("Enabled"), DISABLED("Disabled"), ACTIVE("Active"), DELETED("Deleted");

        private String status;
        private String name;

        Status(String value) {
            this.status = value;
            this.name = value;
        }

        Status(String value, String name) {
            this.status = value;
            this.name = name;
        }

        public String getId() {
            return this.status;
        }

        @Override
        public String toString() {
            return this.status;
        }

        public String getName() {
            return name;
        }
    }

    public static String TEMPLATE_DIRECTORY = "Template Directory";
    public static String ARCHIVE_DIRECTORY = "Archive Directory";
    /**
     * The value is the text "Batch Size", so any lookup made with this constant uses that key.
     */
    public static String POOL_SIZE = "Batch Size";
    /**
     * Ends with a space, so whatever is appended to it follows after a gap.
     */
    public static String THREAD_NAME_PREFIX = "Application ";
}

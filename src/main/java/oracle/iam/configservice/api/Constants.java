package oracle.iam.configservice.api;

/**
 * Names of the configuration service: the configurable entities, the property names of an
 * attribute definition in the entity metadata, the data and display types, error codes, and the
 * keys and columns of the lookup queries in META-INF/ConfigServiceQueries.sql.
 */
public class Constants {

    /**
     * getValue(), not name(), is the entity name the entity manager is asked for, e.g. LDAP_USER
     * gives "LDAPUser".
     */
    public enum Entity {
        USER("User"),
        ROLE("Role"),
        LDAP_USER("LDAPUser");

        private final String value;

        private Entity(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The value is the constant's name in lower camel case, e.g. BACKEND_NAME gives "backendName".
     */
    public enum Properties {
        /**
         * Every constant but ENTITY_TYPE has a getter in ConfigManagerImpl.propertyValue;
         * ENTITY_TYPE is read from the stored properties under "entityType".
         */
        BACKEND_NAME, BACKEND_REQUIRED, BACKEND_TYPE, BULK_UPDATABLE, CATEGORY, CUSTOM, DISPLAY_TYPE, ENCRYPTION,
        ENTITY_TYPE, MAX_SIZE, MULTI_VALUED, READ_ONLY, REQUIRED, SYSTEM_CONTROLLED, TYPE, USER_SEARCHABLE;

        public String getValue() {
            StringBuilder value = new StringBuilder();
            for (String part : name().toLowerCase().split("_")) {
                // The first part stays lower case and each later part gets a capital:
                // USER_SEARCHABLE gives "user", "searchable", then "userSearchable".
                value.append(value.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            return value.toString();
        }
    }

    public enum FrontEndDataType {
        STRING, NUMBER, DATE, BOOLEAN, FLOAT
    }

    public enum BackEndDataType {
        STRING, NUMBER, DATE, BOOLEAN, FLOAT
    }

    public enum DisplayType {
        TEXT, TEXTAREA, LOV, CHECKBOX, DATE_ONLY, NUMBER, DOUBLE, SECRET, ENTITY, LOCALE, TIME_ZONE
    }

    public enum Encryption {
        CLEAR, ENCRYPT
    }

    public enum ErrorCodes {
        ATTRIBUTE_CANNOT_BE_CREATED_FOR_LOCALE_AND_TIMEZONE, ATTRIBUTE_SIZE_DECREASED, CANNOT_MODIFY_EXISTING_LOV_OPTIONS, DEFAULT_VALUE_NOT_IN_LOV, DEFAULT_VALUE_SHOULD_BE_NUMBER, DEFAULT_VALUE_SHOULD_BE_TRUE_OR_FALSE, ENCRYPTION_CANNOT_BE_CHANGED_FOR_ENCRYPTED_ATTRIBUTE, INVALID_LOV_ATTRIBUTE_SIZE, INVALID_LOV_LOOKUP_CODE, INVALID_LOV_LOOKUP_COLUMN_TO_DISPLAY, INVALID_LOV_LOOKUP_COLUMN_TO_SAVE, INVALID_LOV_LOOKUP_QUERY, LOOKUP_QUERY_LOV_CANNOT_HAVE_DEFAULT_VALUE, LOOKUP_QUERY_NOT_SUPPORTED, SYSCONTROLLED_AND_BULKUPDATABLE_BOTH, UNABLE_TO_GET_COLUMN_SIZE
    }

    public enum SqlScripts {
        GET_LKU_KEY, GET_LKV_VALUES
    }

    public enum TableColumns {
        LKU_KEY, LKV_ENCODED, LKV_DECODED
    }
}

package oracle.iam.oimupgrade.standalone.utils;

/**
 * Names of the entity metadata that the upgrade reads: the data and display types of an
 * attribute, the request data set types, and the properties category of an attribute's metadata
 * with its property names.
 */
public class Constants {

    public enum BackEndDataType {
        STRING, NUMBER, DATE, BOOLEAN, FLOAT
    }

    public enum DisplayType {
        TEXT, TEXTAREA, LOV, CHECKBOX, DATE_ONLY, NUMBER, DOUBLE, SECRET, ENTITY, LOCALE, TIME_ZONE
    }

    /**
     * The value is the constant's name in lower camel case, e.g. LOOKUP_QUERY gives "lookupQuery".
     */
    public enum Properties {
        BULK_UPDATABLE, CUSTOM, DISPLAY_TYPE, LOOKUP_QUERY, LOOKUP_QUERY_DISPLAY_COLUMN, LOOKUP_QUERY_SAVE_COLUMN,
        MAX_SIZE, POSSIBLE_VALUES_CODE, READ_ONLY;

        public java.lang.String getValue() {
            StringBuilder value = new StringBuilder();
            for (java.lang.String part : name().toLowerCase().split("_")) {
                value.append(value.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            return value.toString();
        }
    }

    public enum Categories {
        PROPERTIES("properties");

        private final java.lang.String categoryName;

        Categories(java.lang.String categoryName) {
            this.categoryName = categoryName;
        }

        public java.lang.String getCategoryName() {
            return categoryName;
        }
    }

    /**
     * The attribute types of a request data set.
     */
    public enum REQ_TYPE {
        Boolean, Date, Double, Long, String
    }
}

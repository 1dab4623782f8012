// Stand-in for the metadata repository's ConditionFactory.
package oracle.mds.query;

public final class ConditionFactory {

    private ConditionFactory() {
    }

    public static NameCondition createNameCondition(String path, String pattern, boolean recursive) {
        return new NameCondition(path, pattern, recursive);
    }

    public static ElementCondition createElementCondition(QueryItem element) {
        return new ElementCondition(element, null);
    }

    public static ElementCondition createElementCondition(QueryItem element, AttributeCondition attribute) {
        return new ElementCondition(element, attribute);
    }

    public static AttributeCondition createAttributeCondition(QueryItem attribute, String operator, String value) {
        return new AttributeCondition(attribute, operator, value);
    }
}

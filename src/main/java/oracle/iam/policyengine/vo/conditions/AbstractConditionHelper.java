package oracle.iam.policyengine.vo.conditions;

import java.util.Collection;
import java.util.Map;

/**
 * AbstractConditionHelper class
 */
abstract class AbstractConditionHelper {

    /**
     * evaluate if the item exists in the list
     *
     * @param item Object
     * @param listObject Object
     * @param retValKey String
     * @param vo Value Object
     * @param sCond SimpleCondition
     * @return true if the item exists in the list
     */
    @SuppressWarnings("unchecked")
    static boolean itemInList(Object item, Object listObject, String retValKey, Map<String, Object> vo, SimpleCondition sCond) {
        boolean result = false;
        // listObject must be a Collection; null throws NullPointerException, unlike itemNotInList
        // which treats null as a non-match.
        for (Object value:(Collection<Object>)listObject) {
            // True on the first element for which the condition holds; an empty list gives false.
            if (sCond.evalCond(value, item, retValKey, vo)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * evaluate if the item does not exist in the list
     *
     * @param item Object
     * @param listObject Object
     * @param retValKey String
     * @param vo Value Object
     * @param sCond SimpleCondition
     * @return true if the item does not exist in the list
     */
    static boolean itemNotInList(Object item, Object listObject, String retValKey, Map<String, Object> vo, SimpleCondition sCond) {
        boolean result = false;
        // A null or empty list counts as not containing the item.
        if ((listObject == null) || (((Collection)listObject).isEmpty())) {
            result = true;
        } else {
            for (Object value:(Collection<Object>)listObject) {
                // The result is true only when evalCond holds for every element; the first false
                // ends the loop with false.
                if (!sCond.evalCond(value, item, retValKey, vo)) {
                    result = false;
                    break;
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
}

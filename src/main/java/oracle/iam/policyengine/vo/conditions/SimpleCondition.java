package oracle.iam.policyengine.vo.conditions;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.policyengine.vo.Condition;
import oracle.iam.policyengine.vo.Util;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * SimpleCondition evaluation class: compares the input value at the path of the first argument
 * with the second argument, or with the input value that a "$(path)" second argument names.
 */
abstract class SimpleCondition extends AbstractCondition {

    /* path of the input value */
    private final String arg1;
    /* literal second argument */
    private final Object arg2;
    /* path named by a "$(path)" second argument, else null */
    private final String arg2Path;

    SimpleCondition(Condition tmpCond) {
        super(tmpCond);
        // arg1 must be a String path; any other type throws ClassCastException here.
        arg1 = (String)tmpCond.getFirstArgument();
        arg2 = tmpCond.getSecondArgument();
        if (checkArg2Substitute(arg2)) {
            String s = (String)arg2;
            // Strips the leading "$(" and the trailing ")": "$(user.dept)" gives "user.dept".
            arg2Path = s.substring(2, s.length() - 1);
        } else {
            arg2Path = null;
        }
    }

    /**
     * @return path of the input value this condition tests
     */
    String getArg1() {
        return arg1;
    }

    @Override
    public boolean isTrue(ValueObject inputVO,
                          Map<String, Object> outputVO,
                          boolean genOutput,
                          boolean stopOnFirstMatch) {
        // A "$(path)" argument is resolved against the same input on every call, not at
        // construction.
        EvalList values = getEvalList(inputVO, arg1);
        Object argValue = arg2;
        boolean bothLists = false;
        if (arg2Path != null) {
            EvalList argValues = getEvalList(inputVO, arg2Path);
            if (argValues.isList()) {
                // a multi-valued argument is passed on with the paths of its values
                argValue = argValues.getMap();
                // bothLists is true only when the input and the argument are both multi-valued.
                bothLists = values.isList();
            } else {
                // A single-valued argument uses the one value of its map; an empty map would throw
                // NoSuchElementException.
                argValue = argValues.getMap().values().iterator().next();
            }
        }
        // Output goes to outputVO only when genOutput is set.
        return OutPutGenerationHelper.evalListUseMap(values.getMap(), argValue,
                                                     genOutput ? outputVO : null, this, bothLists);
    }

    /**
     * evaluate one input value against the argument
     *
     * @param thatVal input value; a collection holds when one of its values does, or under a
     *                negated operator when every value does
     * @param arg2Val argument value
     * @param outputKey path of the input value
     * @param outputMap receives outputKey and the input value when the condition holds, if not null
     * @return true if the condition holds
     */
    boolean evalCond(Object thatVal, Object arg2Val, String outputKey, Map<String, Object> outputMap) {
        SearchCriteria.Operator op = getOperator();
        boolean negation = isNegation(op);
        boolean res;
        // Branch order matters: IN and NOT_IN stay out of the per-value loop below because inList
        // reads a map argument as the list itself.
        if (thatVal instanceof Collection) {
            res = negation ? AbstractConditionHelper.itemNotInList(arg2Val, thatVal, null, null, this)
                           : AbstractConditionHelper.itemInList(arg2Val, thatVal, null, null, this);
        } else if (arg2Val instanceof Map && op != SearchCriteria.Operator.IN && op != SearchCriteria.Operator.NOT_IN) {
            // a multi-valued argument holds when one of its values does, or under a negated
            // operator when every value does
            res = negation;
            // Inner calls pass no output map, so only the outer call records output. E.g.
            // NOT_EQUAL "c" against {a, b}: no value fails, so res stays true; for "a" the value a
            // fails and res becomes false.
            for (Object v : toList(arg2Val)) {
                if (evalCond(thatVal, v, null, null) != negation) {
                    res = !negation;
                    break;
                }
            }
        } else if (thatVal == null || arg2Val == null) {
            // a missing value equals only a missing value and passes only the negated tests
            if (op == SearchCriteria.Operator.EQUAL || op == SearchCriteria.Operator.NOT_EQUAL) {
                // Reference equality is reached only with a null side, so EQUAL holds only when
                // both are null.
                res = (thatVal == arg2Val) != negation;
            } else {
                res = negation;
            }
        } else if ((thatVal instanceof Date || arg2Val instanceof Date) && isComparison(op)) {
            // Returns directly, so the output put below is skipped; DateConditionHelper receives
            // outputMap itself.
            return evalDate(op, thatVal, arg2Val, outputKey, outputMap);
        } else {
            res = evalValue(op, thatVal, arg2Val);
        }
        if (res && outputMap != null) {
            outputMap.put(outputKey, thatVal);
        }
        return res;
    }

    private static boolean evalValue(SearchCriteria.Operator op, Object thatVal, Object arg2Val) {
        // The text forms are used only by the string operators.
        String s1 = thatVal.toString();
        String s2 = arg2Val.toString();
        switch (op) {
        case EQUAL:
            return compare(thatVal, arg2Val) == 0;
        case NOT_EQUAL:
            return compare(thatVal, arg2Val) != 0;
        case LESS_THAN:
            return compare(thatVal, arg2Val) < 0;
        case GREATER_THAN:
            return compare(thatVal, arg2Val) > 0;
        case LESS_EQUAL:
            return compare(thatVal, arg2Val) <= 0;
        case GREATER_EQUAL:
            return compare(thatVal, arg2Val) >= 0;
        case BEGINS_WITH:
            return s1.startsWith(s2);
        case DOES_NOT_BEGIN_WITH:
            return !s1.startsWith(s2);
        case ENDS_WITH:
            return s1.endsWith(s2);
        case DOES_NOT_END_WITH:
            return !s1.endsWith(s2);
        case CONTAINS:
            return s1.contains(s2);
        case DOES_NOT_CONTAIN:
            return !s1.contains(s2);
        case IN:
            return inList(thatVal, arg2Val);
        case NOT_IN:
            return !inList(thatVal, arg2Val);
        default:
            throw new IllegalArgumentException("evalCond invalid operator: " + op);
        }
    }

    private static boolean evalDate(SearchCriteria.Operator op, Object thatVal, Object arg2Val,
                                    String outputKey, Map<String, Object> outputMap) {
        switch (op) {
        case EQUAL:
            return DateConditionHelper.eq(thatVal, arg2Val, outputKey, outputMap);
        case NOT_EQUAL:
            return DateConditionHelper.ne(thatVal, arg2Val, outputKey, outputMap);
        case LESS_THAN:
            return DateConditionHelper.lt(thatVal, arg2Val, outputKey, outputMap);
        case GREATER_THAN:
            return DateConditionHelper.gt(thatVal, arg2Val, outputKey, outputMap);
        case LESS_EQUAL:
            return DateConditionHelper.lte(thatVal, arg2Val, outputKey, outputMap);
        // Reached only with GREATER_EQUAL, since isComparison limits this method to the six
        // comparison operators.
        default:
            return DateConditionHelper.gte(thatVal, arg2Val, outputKey, outputMap);
        }
    }

    /**
     * Numbers, and strings that read as numbers, compare by value; anything else by its text.
     */
    private static int compare(Object v1, Object v2) {
        // Numeric comparison makes "10" greater than "9", which as text would sort lower.
        BigDecimal n1 = toNumber(v1);
        BigDecimal n2 = toNumber(v2);
        if (n1 != null && n2 != null) {
            // BigDecimal compareTo ignores scale, so "2.0" equals "2".
            return n1.compareTo(n2);
        }
        // Unless both sides are numeric, both compare as case-sensitive text.
        return v1.toString().compareTo(v2.toString());
    }

    private static BigDecimal toNumber(Object v) {
        String s = null;
        if (v instanceof Number) {
            // A Double NaN or infinity gives text that BigDecimal rejects, so it is compared as
            // text.
            s = v.toString();
        } else if (v instanceof String && Util.isNumeric((String)v)) {
            s = (String)v;
        }
        if (s != null) {
            try {
                return new BigDecimal(s);
            } catch (NumberFormatException e) {
                // e.g. "1.2.3": compared as text
            }
        }
        return null;
    }

    /**
     * The argument of IN is a collection, a map of paths to values, or a comma-separated string.
     */
    private static boolean inList(Object thatVal, Object arg2Val) {
        for (Object v : toList(arg2Val)) {
            // Null entries never match, so a null in the list cannot satisfy IN.
            if (v != null && compare(thatVal, v) == 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> toList(Object arg) {
        List<Object> list = new LinkedList<Object>();
        if (arg instanceof Map) {
            // Only the map values are used; the paths that key them are dropped.
            ValueObject.flattenList(new LinkedList<Object>(((Map<String, Object>)arg).values()), list);
        } else if (arg instanceof Collection) {
            ValueObject.flattenList(new LinkedList<Object>((Collection<Object>)arg), list);
        } else if (arg instanceof String) {
            List<Object> decoded = Util.decodeCommaString((String)arg);
            // A null result leaves the list empty, so IN is false and NOT_IN is true.
            if (decoded != null) {
                list.addAll(decoded);
            }
        } else {
            list.add(arg);
        }
        return list;
    }

    private static boolean isNegation(SearchCriteria.Operator op) {
        switch (op) {
        case NOT_EQUAL:
        case DOES_NOT_BEGIN_WITH:
        case DOES_NOT_END_WITH:
        case DOES_NOT_CONTAIN:
        case NOT_IN:
            return true;
        default:
            return false;
        }
    }

    private static boolean isComparison(SearchCriteria.Operator op) {
        switch (op) {
        case EQUAL:
        case NOT_EQUAL:
        case LESS_THAN:
        case GREATER_THAN:
        case LESS_EQUAL:
        case GREATER_EQUAL:
            return true;
        default:
            return false;
        }
    }

    /**
     * The values at a path, each under the full path of its value object. A path without a dot
     * names an attribute of the input itself, for which ValueObject builds no EvalList.
     */
    private static EvalList getEvalList(ValueObject vo, String path) {
        Object o;
        // With savePath on, get can return an EvalList keyed by full paths; the finally block
        // switches it off so even a failed get leaves the input in its normal mode.
        vo.setSavePath(true);
        try {
            o = vo.get(path);
        } finally {
            vo.setSavePath(false);
        }
        if (o instanceof EvalList) {
            return (EvalList)o;
        }
        // A second get, with savePath off, reads the plain value.
        Object value = vo.get(path);
        Map<String, Object> map = new HashMap<String, Object>();
        if (value instanceof List) {
            List<Object> flat = new LinkedList<Object>();
            // Nested lists are flattened, and the whole list is stored under the path as one
            // entry.
            ValueObject.flattenList((List<Object>)value, flat);
            map.put(path, flat);
            return new EvalList(map, true);
        }
        // A scalar, possibly null, is stored under the path as a single value.
        map.put(path, value);
        return new EvalList(map, false);
    }
}

/*
 * Evaluates a condition whose left-hand value is a map of attribute keys to values against an
 * argument that is either a plain value or a map of values, choosing the evaluator by the
 * condition's operator. Each evaluator combines per-entry results from SimpleCondition.evalCond or
 * the inherited itemInList/itemNotInList. On success it writes the passing entries into the
 * caller's vo map, and several paths empty vo when nothing matched. vo is therefore shared output
 * state that callers should read only after the call returns.
 */
package oracle.iam.policyengine.vo.conditions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.iam.policyengine.vo.ValueObject;

//Util class with common logic for methods in OutPutGeneration condition
class OutPutGenerationHelper extends AbstractConditionHelper
{
	/**
	 * All members are static, so the class is used only through its static entry point.
	 */
	private OutPutGenerationHelper()
	{
		//No instantiation
	}
	
    /**
     * IN and NOT_IN ignore bothLists. The ordering and string operators all use the any-entry
     * evaluator, and any other operator throws IllegalArgumentException.
     */
    static boolean evalListUseMap(Map<String, Object> valueToEval, Object argValue,
			Map<String, Object> vo, SimpleCondition sCond, boolean bothLists)
	{
		boolean res = false;
		switch (sCond.getOperator()) {
		case IN:
			res = evaluateListsUseMapIN(valueToEval, argValue, vo, sCond);
			break;
		case EQUAL:
			res = evaluateListsUseMapEQ(valueToEval, argValue, vo, sCond,
					bothLists);
			break;

		case NOT_EQUAL:
			res = evaluateListsUseMapNEQ(valueToEval, argValue, vo, sCond,
					bothLists);
			break;
		case NOT_IN:
			res = evaluateListsUseMapNIN(valueToEval, argValue, vo, sCond);
			break;
		case CONTAINS:
			res = evaluateListsUseMapContains(valueToEval, argValue, vo, sCond,
					bothLists);
			break;
		case LESS_THAN:
		case LESS_EQUAL:
		case GREATER_THAN:
		case GREATER_EQUAL:
		case BEGINS_WITH:
		case DOES_NOT_BEGIN_WITH:
		case ENDS_WITH:
		case DOES_NOT_END_WITH:
		case DOES_NOT_CONTAIN:
			res = evaluateListsUseMap(valueToEval, argValue, vo, sCond);
			break;
		default:
			throw new IllegalArgumentException(
					"evalListUseMap invalid operator for lists: "
							+ sCond.getOperator().toString());
		}
		return res;
	}
    
    /**
     * There are three paths. A single list-valued entry with a non-map argument passes if the
     * argument is among the flattened values. Any other non-map argument passes if at least one
     * entry passes evalCond. A map argument passes only if every entry value is among the
     * argument's flattened values. Example: valueMap {roles=[[a,b],c]} and argument "b" flatten to
     * [a,b,c], so the result is true and vo.roles becomes [[a,b],c].
     */
    private static boolean evaluateListsUseMapIN(Map<String, Object> valueMap,
			Object argValue, Map<String, Object> vo, SimpleCondition sCond) {
		boolean result = false;
		if (valueMap == null)
			return false;
		// A single multi-valued entry is matched against its flattened values
		if ((valueMap.size() == 1) && (!(argValue instanceof Map))) {
			// The loop keeps the last entry, which, with size 1, is the only one.
			Map.Entry<String, Object> retEntry = null;
			for (Map.Entry<String, Object> e : valueMap.entrySet())
				retEntry = e;

			String retValKey = retEntry.getKey();
			Object mapValue = retEntry.getValue();

			// A single non-list value falls through to the per-entry path below.
			if (mapValue instanceof List) {
				List<Object> retList = new LinkedList<Object>();
				ValueObject.flattenList((List<Object>) mapValue, retList);
				if (!itemInList(argValue, retList, null, null, sCond))
					return false;

				if (vo != null) {
					// push multi-value attr back into the vo
					vo.put(retValKey, (List<Object>) mapValue);
				}
				return true;
			}
		}

		if (!(argValue instanceof Map<?, ?>)) {
			int cnt = 0;
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				boolean res = false;
				String retValKey = e.getKey();
				Object mapValue = e.getValue();
				res = sCond.evalCond(mapValue, argValue, retValKey, vo);
				if (res)
					++cnt;
			}

			// With no match, the whole vo is emptied, not only the keys of valueMap. An empty
			// valueMap with a non-map argument therefore returns false and clears vo.
			if (cnt > 0) {
				result = true;
			} else if (vo != null)
				vo.clear();

			return result;
		}

		// Flattening the argument map's values lets nested lists count as individual members.
		List<Object> retList = new LinkedList<Object>();
		@SuppressWarnings("unchecked")
		List<Object> list = new ArrayList<Object>(
				((Map<String, Object>) argValue).values());
		ValueObject.flattenList(list, retList);

		// Every entry is checked before any write, so a failure returns false with vo untouched
		// and not cleared. An empty valueMap skips the loop and returns true.
		for (Map.Entry<String, Object> e : valueMap.entrySet()) {
			Object mapValue = e.getValue();
			if (!itemInList(mapValue, retList, null, null, sCond))
				return false;
		}

		result = true;
		for (Map.Entry<String, Object> e : valueMap.entrySet()) {
			String retValKey = e.getKey();
			Object mapValue = e.getValue();
			if (vo != null) {
				vo.put(retValKey, mapValue);
			}
		}
		return result;
	}
    
    /**
     * NOT_IN mirrors IN with itemNotInList, except that the per-entry path requires every entry to
     * pass rather than any.
     */
    private static boolean evaluateListsUseMapNIN(Map<String, Object> valueMap,
			Object argValue, Map<String, Object> vo, SimpleCondition sCond) {
		boolean result = false;
		if (valueMap == null)
			return false;

		// A single multi-valued entry is matched against its flattened values
		if ((valueMap.size() == 1) && (!(argValue instanceof Map<?, ?>))) {
			Map.Entry<String, Object> retEntry = null;
			for (Map.Entry<String, Object> e : valueMap.entrySet())
				retEntry = e;

			String retValKey = retEntry.getKey();
			Object mapValue = retEntry.getValue();

			if (mapValue instanceof List) {
				List<Object> retList = new LinkedList<Object>();
				ValueObject.flattenList((List<Object>) mapValue, retList);
				if (!itemNotInList(argValue, retList, null, null, sCond))
					return false;

				if (vo != null) {
					// push multi-value attr back into the vo
					vo.put(retValKey, (List<Object>) mapValue);
				}
				return true;
			}
		}

		if (!(argValue instanceof Map)) {
			int cnt = 0;
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				boolean res = false;
				String retValKey = e.getKey();
				Object mapValue = e.getValue();
				res = sCond.evalCond(mapValue, argValue, retValKey, vo);
				if (res)
					++cnt;
			}

			// Example: 3 entries with 2 passing gives false and clears vo. An empty valueMap gives
			// 0 == 0 and returns true.
			if (cnt == valueMap.size()) {
				result = true;
			} else if (vo != null)
				vo.clear();
			return result;
		}

		List<Object> retList = new LinkedList<Object>();
		@SuppressWarnings("unchecked")
		List<Object> list = new ArrayList<Object>(
				((Map<String, Object>) argValue).values());
		ValueObject.flattenList(list, retList);

		for (Map.Entry<String, Object> e : valueMap.entrySet()) {
			Object mapValue = e.getValue();
			if (!itemNotInList(mapValue, retList, null, null, sCond))
				return false;
		}

		result = true;
		for (Map.Entry<String, Object> e : valueMap.entrySet()) {
			String retValKey = e.getKey();
			Object mapValue = e.getValue();
			if (vo != null) {
				vo.put(retValKey, mapValue);
			}
		}

		return result;
	}
    
    /**
     * Any-entry evaluator, also used by EQ, NEQ and CONTAINS when bothLists is false. A null
     * valueMap returns false and leaves vo alone. An empty map returns false and clears vo.
     */
    private static boolean evaluateListsUseMap(Map<String, Object> valueMap,
    		Object argValue, Map<String, Object> vo, SimpleCondition sCond) {
		boolean result = false;
		int cnt = 0;
        if (valueMap != null) {
		    for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				boolean res = false;
				String retValKey = e.getKey();
				Object val = e.getValue();
				res = sCond.evalCond(val, argValue, retValKey, vo);
				if (res)
					++cnt;
			}

			if (cnt > 0) {
				result = true;
			} else if (vo != null)
				vo.clear();
		}
		return result;
	}
    
    /**
     * When bothLists is true, argValue must be a Map because it is cast without a check. Every
     * flattened value of every entry must appear among the argument's flattened values, and extra
     * argument values don't matter. Example: {a=[x,y]} against {k=[y,x,z]} is true, and vo.a
     * becomes [x,y].
     */
    private static boolean evaluateListsUseMapEQ(Map<String, Object> valueMap,
			Object argValue, Map<String, Object> vo, SimpleCondition sCond, boolean bothLists)
	{
		boolean result = false;
		List<Object> mList;

		if (valueMap != null) {
			if (!bothLists) {
				result = evaluateListsUseMap(valueMap, argValue, vo, sCond);
				return result;
			}

			List<Object> retList = new LinkedList<Object>();
			@SuppressWarnings("unchecked")
			List<Object> list = new ArrayList<Object>(
					((Map<String, Object>) argValue).values());
			ValueObject.flattenList(list, retList);
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				Object mapValue = e.getValue();
				if (mapValue instanceof List) {
					mList = new LinkedList<Object>();
					ValueObject.flattenList((List<Object>) mapValue, mList);
					for (Object v : mList) {
						// result becomes true only after some value has been checked, so an empty
						// valueMap, or lists that flatten to nothing, yield false.
						if (itemInList(v, retList, null, null, sCond))
							result = true;
						else
							return false;
					}
				} else {
					if (itemInList(mapValue, retList, null, null, sCond))
						result = true;
					else
						return false;
				}
			}
		}

		// A null valueMap leaves result false, so this loop never runs on null.
		if (result) {
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				String retValKey = e.getKey();
				Object mapValue = e.getValue();
				if (vo != null) {
					vo.put(retValKey, mapValue);
				}
			}
		}

		return result;
	}
    
    /**
     * This works like EQ, but every flattened value of valueMap must be absent from the argument
     * map's values. A single value found there returns false immediately.
     */
    private static boolean evaluateListsUseMapNEQ(Map<String, Object> valueMap,
			Object argValue, Map<String, Object> vo, SimpleCondition sCond, boolean bothLists)
	{
		boolean result = false;
		List<Object> mList;

		if (valueMap != null) {
			if (!bothLists) {
				result = evaluateListsUseMap(valueMap, argValue, vo, sCond);
				return result;
			}

			List<Object> retList = new LinkedList<Object>();
			@SuppressWarnings("unchecked")
			List<Object> list = new ArrayList<Object>(
					((Map<String, Object>) argValue).values());
			ValueObject.flattenList(list, retList);
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				Object mapValue = e.getValue();
				if (mapValue instanceof List) {
					mList = new LinkedList<Object>();
					ValueObject.flattenList((List<Object>) mapValue, mList);
					for (Object v : mList) {
						if (itemNotInList(v, retList, null, null, sCond))
							result = true;
						else
							return false;
					}
				} else {
					if (itemNotInList(mapValue, retList, null, null, sCond))
						result = true;
					else
						return false;
				}
			}
		}

		if (result) {
			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				String retValKey = e.getKey();
				Object mapValue = e.getValue();
				if (vo != null) {
					vo.put(retValKey, mapValue);
				}
			}
		}
		return result;
	}
    
    /**
     * CONTAINS with both lists records in vo each list entry holding a value that satisfies the
     * condition, and returns true when at least one such entry is found.
     */
    private static boolean evaluateListsUseMapContains(Map<String, Object> valueMap,
			Object argValue, Map<String, Object> vo, SimpleCondition sCond, boolean bothLists)
	{
		boolean result = false;
		if (valueMap != null) {
			if (!bothLists) {
				result = evaluateListsUseMap(valueMap, argValue, vo, sCond);
				return result;
			}

			for (Map.Entry<String, Object> e : valueMap.entrySet()) {
				String retValKey = e.getKey();
				Object mapValue = e.getValue();
				// Only list-valued entries are examined, and only for a non-map argument. With a
				// Map argument, the result stays false and vo is not written.
				if ((mapValue instanceof List<?>)
						&& (!(argValue instanceof Map<?, ?>))) {
					for (Object v : (List<Object>) mapValue) {
						// Each list item is tested alone, with null key and vo passed to evalCond.
						// The entry is written here, by this method.
						if (sCond.evalCond(v, argValue, null, null)) {
							result = true;
							if (vo != null) {
								vo.put(retValKey, mapValue);
							}
							// Stopping at the first passing item records each entry once, and the
							// outer loop goes on to the remaining entries.
							break;
						}
					}
				}
			}
		}
		return result;
	}
}

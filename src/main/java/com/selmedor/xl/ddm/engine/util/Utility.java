package com.selmedor.xl.ddm.engine.util;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Helpers of the deployment engine.
 */
public class Utility {

	private Utility() {
	}

	/**
	 * The criteria for a search string typed for an export search, where "*" stands for any text:
	 * "abc" matches the field equal to abc, "abc*" beginning with abc, "*abc" ending with abc,
	 * "*abc*" (or "a*c") containing the text without the stars, and "*" any value.
	 */
	public static SearchCriteria getSearchCriteriaFromSearchString(String field, String searchString) {
		// Null or text without a star gives an exact match, with null passed on as the value.
		if (searchString == null || searchString.indexOf('*') < 0) {
			return new SearchCriteria(field, searchString, SearchCriteria.Operator.EQUAL);
		}
		String text = searchString.replace("*", "");
		boolean starts = searchString.startsWith("*");
		boolean ends = searchString.endsWith("*");
		SearchCriteria.Operator operator;
		// BEGINS_WITH only when the single star is last, and ENDS_WITH only when it is first.
		// Every other placement searches for the text without stars: "a*c" looks for "ac", and a
		// lone "*" for "".
		if (ends && !starts && searchString.indexOf('*') == searchString.length() - 1) {
			operator = SearchCriteria.Operator.BEGINS_WITH;
		} else if (starts && !ends && searchString.lastIndexOf('*') == 0) {
			operator = SearchCriteria.Operator.ENDS_WITH;
		} else {
			operator = SearchCriteria.Operator.CONTAINS;
		}
		return new SearchCriteria(field, text, operator);
	}
}

/*
 * Extends a search criterion with an optional search base and search depth, and defines equality
 * and hashing purely by the text that toString builds, so any two rules printing the same text
 * count as equal.
 */
package oracle.iam.platform.entitymgr.vo;

public class SearchRule extends SearchCriteria {

	private static final long serialVersionUID = 1L;
		
	private static final String PREFIX = "SearchRule.";
	private static final String SEARCHBASE = PREFIX + "searchBase";
	private static final String SEARCHDEPTH = PREFIX + "searchDepth";
	private static final String ARG1 = PREFIX + "arg1";
	private static final String ARG2 = PREFIX + "arg2";
	private static final String OPERATOR = PREFIX + "operator";
	private static final String SPACE = " ";
	private static final String OPEN_BRAKET = "(";
	private static final String CLOSED_BRAKET = ")";
	private static final String EQUAL = " = ";
	private static final String DIV = " - ";
	
	private String m_searchBase;
	private SearchDepth m_searchDepth;
	
	public static enum SearchDepth {OBJECT_SCOPE, ONELEVEL_SCOPE, SUBTREE_SCOPE}	

	public SearchRule(Object arg1, Object arg2, Operator operator) {
		super(arg1, arg2, operator);		
	}
	
	public SearchRule(Object arg1, Object arg2, Operator operator, String searchBase, SearchDepth searchDepth){
		this(arg1, arg2, operator);
		this.m_searchBase = searchBase;
		this.m_searchDepth = searchDepth;
	}
	
	public String getSearchBase() {
		return m_searchBase;
	}

	public void setSearchBase(String searchBase) {
		m_searchBase = searchBase;
	}

	public SearchDepth getSearchDepth() {
		return m_searchDepth;
	}

	public void setSearchDepth(SearchDepth searchDepth) {
		m_searchDepth = searchDepth;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();

		// Base and depth are printed only when a base is set, so rules with no base but different
		// depths produce the same text and compare equal.
		if(m_searchBase != null){
			buf.append(SEARCHBASE).append(EQUAL).append(m_searchBase);
			buf.append(SEARCHDEPTH).append(EQUAL).append(m_searchDepth);
			buf.append(DIV);
		}
		// For example, arguments x and y with EQUAL give "SearchRule.arg1 = (x)
		// SearchRule.operator = (EQUAL) SearchRule.arg2 = (y)".
		buf.append(ARG1).append(EQUAL);
		buf.append(OPEN_BRAKET).append(m_arg1).append(CLOSED_BRAKET);
		buf.append(SPACE);			
		buf.append(OPERATOR).append(EQUAL);
		buf.append(OPEN_BRAKET).append(m_operator).append(CLOSED_BRAKET);
		buf.append(SPACE);
		buf.append(ARG2).append(EQUAL);
		buf.append(OPEN_BRAKET).append(m_arg2).append(CLOSED_BRAKET);
		
		return buf.toString();
	}
	
	public boolean equals(Object o){
		// Changing base or depth through the setters changes this text, and so the hash, while the
		// rule sits in a hash-based collection.
		return (o instanceof SearchRule && toString().equals(((SearchRule)o).toString()));
	}

	public int hashCode() {
		return toString().hashCode();
	}
	

}

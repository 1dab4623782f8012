package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

/**
 * This class must be used to specify a search criterion. This class is used for
 * not having to use complicated SQL like statements with a language that is
 * specific to the storage of the data that will be searched e.g. SQL.
 * 
 */
public class SearchCriteria implements Serializable {

	/**
	 * AND represents a logical AND
	 * 
	 * OR represents a logical OR
	 * 
	 * NOT represents a logical NOT
	 * 
	 * GREATER_THAN represents the greater than operator
	 * 
	 * GREATER_EQUAL represents the greater than or equal operator
	 * 
	 * LESS_THAN represents the smaller than operator
	 * 
	 * LESS_EQUAL represents the smaller than or equal operator
	 * 
	 * CONTAINS represents the CONTAINS operator
	 * 
	 * DOES_NOT_CONTAIN represents the negation of the CONTAINS operator
	 * 
	 * BEGINS_WITH represents the BEGINS_WITH operator
	 * 
	 * DOES_NOT_BEGIN_WITH represents the negation of the BEGINS_WITH operator
	 * 
	 * ENDS_WITH represents the ENDS_WITH operator
	 * 
	 * DOES_NOT_END_WITH represents the negation of the ENDS_WITH operator
	 * 
	 * EQUAL represents the EQUAL operator
	 *
	 * NOT_EQUAL represents the NOT_EQUAL operator
     *
     * IN represents the IN operator
     *
     * NOT_IN represents the NOT_IN operator
     *
     * IN_HIERARCHY represents the IN_HIERARCHY operator
     *
     * UNION_ALL represents the group By search
     *
     * RAW_LDAP_QUERY represents raw ldap query
     *
     * TABLE_OF_NUMBER for search having table of number passed to it.
     * 
	 */
	public static enum Operator {
		AND,
		OR,
		NOT,
		GREATER_THAN,
		GREATER_EQUAL,
		LESS_THAN,
		LESS_EQUAL,
		CONTAINS,
		DOES_NOT_CONTAIN,
		BEGINS_WITH,
		DOES_NOT_BEGIN_WITH,
		ENDS_WITH,
		DOES_NOT_END_WITH,
		EQUAL,
		NOT_EQUAL,
		IN,
		NOT_IN,
		IN_HIERARCHY,
		/**
		 * SCOPE is not described in the list above; the shown code only carries it through like
		 * any other operator.
		 */
		SCOPE,
        RAW_LDAP_QUERY,
        TABLE_OF_NUMBER,
        UNION_ALL
	}
	
	public static enum Argument {
		ParentID
	}
		
	protected Object m_arg1;
	
	protected Object m_arg2;
	
	protected Operator m_operator;

    /**
     * Either argument may itself be a SearchCriteria, which is how AND, OR and NOT trees are
     * built; nulls are accepted and print as "null".
     */
    public SearchCriteria(Object arg1, Object arg2, Operator operator){
        this.m_arg1 = arg1;
        this.m_arg2 = arg2;
        this.m_operator = operator;

    }
	
	/**
	 * Leaves every field null so that subclasses can fill them in; getters then return null.
	 */
	protected SearchCriteria() {}
	
	
	public Operator getOperator() {
		
		return m_operator;
		
	}
	
	public Object getFirstArgument() {
		
		return m_arg1;
		
	}
	
	public Object getSecondArgument() {
		
		return m_arg2;
		
	}
	
	public String toString() {
		
		StringBuilder buff = new StringBuilder();
		
		this.toStringWithBuf(buff);

		return buff.toString();
		
	}
	
	/**
	 * Recurses into nested criteria so the whole tree prints in one buffer. A cycle, such as a
	 * criterion that holds itself, would recurse until the stack overflows.
	 */
	private void toStringWithBuf(StringBuilder buff) {
		
		buff.append("arg1 = (");
		
		// Only SearchCriteria arguments are expanded here; any other object falls back to its own
		// toString.
		if(m_arg1 instanceof SearchCriteria) {
			SearchCriteria arg = (SearchCriteria)m_arg1;
			arg.toStringWithBuf(buff);
		} else {
			buff.append(m_arg1);
		}
		
		buff.append(") ");
		buff.append(m_operator);
		buff.append(" arg2 = (");
		
		if(m_arg2 instanceof SearchCriteria) {
			SearchCriteria arg = (SearchCriteria)m_arg2;
			arg.toStringWithBuf(buff);
		} else {
			buff.append(m_arg2);
		}
		
		buff.append(")");
		
	}
}

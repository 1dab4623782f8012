package oracle.iam.certification.dao.jpa;

/**
 * A QueryParam bound to a concrete value and a bind position.
 */
public class ResolvedQueryParam extends QueryParam {
    private Object value;
    private Integer position;
    
    public ResolvedQueryParam(QueryParam queryParam, Object value, Integer position) {
        this.setParameter(queryParam.getParameter());
        this.setQueryString(queryParam.getQueryString());
        // typeNull is not copied, so it stays null.
        this.setTypeDate(queryParam.getTypeDate());    //this could still be null
        
        // A String value with a trailing '*' gets '%' in its place, for example "ab*" becomes
        // "ab%", so the value can be used with LIKE. Values that are not Strings are stored
        // unchanged.
        if(value != null && value instanceof String){
            String valueString = (String) value;
            if(valueString.endsWith("*")){
                valueString = valueString.substring(0,valueString.length()-1); 
                valueString += '%';
            }
            this.value = valueString;
        } else {
            this.value = value;
        }
            
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

/*
 * Describes one query filter: the parameter name it is looked up under, a query text fragment, and
 * two Boolean flags, typeDate and typeNull.
 */
package oracle.iam.certification.dao.jpa;

public class QueryParam {
    private String parameter;
    private Boolean typeDate;
    private String queryString;
    private Boolean typeNull;
    
    /**
     * Leaves every field null, both flags included. ResolvedQueryParam builds on this constructor
     * and copies only typeDate, so its typeNull stays null.
     */
    public QueryParam() {
    }
    
    /**
     * Both flags start as false.
     */
    public QueryParam(String parameter, String queryString) {
        this.typeDate = false;
        this.typeNull = false;
        this.parameter = parameter;
        this.queryString = queryString;
    }

    /**
     * typeNull is fixed to false, while typeDate is taken as given and may be null.
     */
    public QueryParam(String parameter, String queryString, Boolean typeDate) {
        this.typeDate = typeDate;
        this.parameter = parameter;
        this.queryString = queryString;
        this.typeNull = false;
    }

    public QueryParam(String parameter, String queryString, Boolean typeDate, Boolean typeNull) {
        this.typeDate = typeDate;
        this.parameter = parameter;
        this.queryString = queryString;
        this.typeNull = typeNull;
    }

    public Boolean getTypeDate() {
        return typeDate;
    }
    
    public void setTypeDate(Boolean typeDate) {
        this.typeDate = typeDate;
    }
    
    public String getParameter() {
        return this.parameter;
    }
    
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
    
    public String getQueryString() {
        return queryString;
    }
    
    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
    
    public void setTypeNull(Boolean typeNull) {
        this.typeNull = typeNull;
    }
    
    public Boolean getTypeNull() {
        return typeNull;
    }
}

/*
 * Pairs a query parameter value with its position; both are set by the constructor and only read
 * afterwards.
 */
package oracle.iam.certification.dao.jpa;

public class ParamWrapper {
    private Object param;
    private Integer pos;
    
    public ParamWrapper(Object param, Integer pos) {
        this.param = param;
        this.pos = pos;
    }

    public Object getParam() {
        return param;
    }

    public Integer getPos() {
        return pos;
    }
}

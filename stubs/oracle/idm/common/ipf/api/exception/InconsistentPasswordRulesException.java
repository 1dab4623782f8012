// Stand-in for the identity platform's InconsistentPasswordRulesException: carries the descriptions of rules that conflict.
package oracle.idm.common.ipf.api.exception;

import java.util.List;

import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

public class InconsistentPasswordRulesException extends Exception {

    private final List<InconsistentRulesDescription> desc;

    public InconsistentPasswordRulesException(List<InconsistentRulesDescription> desc) {
        super(String.valueOf(desc));
        this.desc = desc;
    }

    public List<InconsistentRulesDescription> getDesc() {
        return desc;
    }
}

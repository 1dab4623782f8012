package oracle.iam.platform.authopss.vo;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * A search criterion on entity publications, over their attributes (entity id, entity type,
 * scope).
 */
public class EntityPublicationSearchCriteria extends SearchCriteria {

    private static final long serialVersionUID = 1L;

    /**
     * Hands both operands and the operator to SearchCriteria unchanged and adds no checks of its
     * own.
     */
    public EntityPublicationSearchCriteria(Object arg1, Object arg2, Operator operator) {
        super(arg1, arg2, operator);
    }
}

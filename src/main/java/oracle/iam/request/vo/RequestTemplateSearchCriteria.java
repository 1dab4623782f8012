package oracle.iam.request.vo;

import java.io.Serializable;

/**
 * What request templates are searched by.
 */
public class RequestTemplateSearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;
}

package oracle.iam.ida.api;

import java.util.Map;

import oracle.iam.ida.vo.IDAConfiguration;

/**
 * Remote counterpart of IDAConfigurationManager; every method takes the wrapped caller context
 * as its last argument.
 */
public interface IDAConfigurationManagerExtended {

    /**
     * context is the wrapped caller context. Each method is the IDAConfigurationManager method
     * without the trailing x.
     */
    public Map getIdentityAuditCompositesx(String userIdentifier, String context);

    public IDAConfiguration loadIDAConfigurationx(String context);

    public void saveIDAConfigurationx(IDAConfiguration idaConf, String context);
}

package oracle.iam.ida.api;

import java.util.Map;

import oracle.iam.ida.vo.IDAConfiguration;
import oracle.iam.platform.annotations.Service;

/**
 * Reads and saves the identity audit configuration: the methods of
 * IDAConfigurationManagerExtended without their trailing context argument.
 */
@Service
public interface IDAConfigurationManager {

    /**
     * Maps each open violation assigned to the user, by id, to the configured remediation
     * composite.
     */
    Map getIdentityAuditComposites(String userIdentifier);

    IDAConfiguration loadIDAConfiguration();

    void saveIDAConfiguration(IDAConfiguration idaConf);
}

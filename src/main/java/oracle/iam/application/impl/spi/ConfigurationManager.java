package oracle.iam.application.impl.spi;

import java.util.List;

import oracle.iam.application.vo.BasicAttribute;

/**
 * Reads the configuration of installed applications.
 */
public interface ConfigurationManager {

    /**
     * The basic configuration (the parameters of the IT resource) of the installed application.
     */
    List<BasicAttribute> getBasicConfig(String applicationName) throws Exception;
}

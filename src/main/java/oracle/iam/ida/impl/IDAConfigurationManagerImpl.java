/*
 * Reads every row of IDA_CONFIGURATION into a map of names to values, and copies the three known
 * names into an IDAConfiguration. Saving writes each of the three back, one at a time, through an
 * update that falls back to an insert. The JDBC helper is the one ScanDefinitionManagerImpl.jdbc
 * supplies. getIdentityAuditComposites reloads the whole configuration on each call just to read
 * the composite.
 */
package oracle.iam.ida.impl;

import static oracle.iam.ida.impl.ScanDefinitionManagerImpl.jdbc;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.iam.ida.api.IDAConfigurationManager;
import oracle.iam.ida.vo.IDAConfiguration;
import oracle.iam.ida.vo.PolicyViolation;
import oracle.iam.ida.vo.Remediator;

/**
 * Keeps the identity audit configuration as named values (IDA_CONFIGURATION); a value never
 * saved is null. The identity audit composites of a user are the remediation composite of each
 * open violation assigned to him, by the violation's id.
 */
public class IDAConfigurationManagerImpl implements IDAConfigurationManager {

    private static final String DEFAULT_REMEDIATOR = "DefaultRemediator";
    private static final String DEFAULT_REMEDIATOR_TYPE = "DefaultRemediatorType";
    private static final String REMEDIATION_COMPOSITE = "RemediationComposite";

    public Map getIdentityAuditComposites(String userIdentifier) {
        // When no composite was ever saved this is null, and then every value in the returned map
        // is null.
        String composite = loadIDAConfiguration().getRemediationComposite();
        Map<String, String> composites = new LinkedHashMap<String, String>();
        // The LinkedHashMap keeps the query's ID order, so callers see the violations sorted by
        // ID.
        for (String violation : jdbc().queryForList("SELECT ID FROM IDA_POLICY_VIOLATION WHERE REMEDIATOR = ? AND STATUS = ? ORDER BY ID",
                                                    String.class, userIdentifier, PolicyViolation.STATUS_OPEN)) {
            composites.put(violation, composite);
        }
        return composites;
    }

    public IDAConfiguration loadIDAConfiguration() {
        Map<String, String> values = new HashMap<String, String>();
        for (Map<String, Object> row : jdbc().queryForList("SELECT NAME, CONFIG_VALUE FROM IDA_CONFIGURATION")) {
            values.put((String) row.get("NAME"), (String) row.get("CONFIG_VALUE"));
        }
        IDAConfiguration configuration = new IDAConfiguration();
        configuration.setDefaultRemediator(values.get(DEFAULT_REMEDIATOR));
        String type = values.get(DEFAULT_REMEDIATOR_TYPE);
        // The type is stored as the enum constant's name. A stored text that matches no constant
        // makes valueOf throw IllegalArgumentException.
        configuration.setDefaultRemediatorType(type == null ? null : Remediator.RemediatorType.valueOf(type));
        configuration.setRemediationComposite(values.get(REMEDIATION_COMPOSITE));
        return configuration;
    }

    public void saveIDAConfiguration(IDAConfiguration idaConf) {
        save(DEFAULT_REMEDIATOR, idaConf.getDefaultRemediator());
        // name() is the exact form that valueOf in loadIDAConfiguration reads back.
        save(DEFAULT_REMEDIATOR_TYPE, idaConf.getDefaultRemediatorType() == null ? null : idaConf.getDefaultRemediatorType().name());
        save(REMEDIATION_COMPOSITE, idaConf.getRemediationComposite());
    }

    private static void save(String name, String value) {
        // The update comes first. When it touches no row (count 0) the name is new and gets
        // inserted. A null value is written as null, not skipped.
        if (jdbc().update("UPDATE IDA_CONFIGURATION SET CONFIG_VALUE = ? WHERE NAME = ?", value, name) == 0) {
            jdbc().update("INSERT INTO IDA_CONFIGURATION (NAME, CONFIG_VALUE) VALUES (?, ?)", name, value);
        }
    }
}

package oracle.iam.conf.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import oracle.iam.platform.OIMServerSupport;
import oracle.idm.diagnostics.common.util.Env;

import org.junit.jupiter.api.Test;

/**
 * The diagnostics environment as the program's system properties set it: the known settings and
 * every property whose keyword starts with the diagnostics prefix, nothing else.
 */
class IDMDFEnvInitializerTest {

    @Test
    void loadsTheDiagnosticsPropertiesIntoTheEnvironment() throws Exception {
        String insert = "insert into PTY (PTY_KEY, PTY_KEYWORD, PTY_VALUE, PTY_NAME) values (?, ?, ?, ?)";
        // Both naming forms of the diagnostics keywords are set, plus one keyword outside them
        // that must not be loaded.
        OIMServerSupport.execute(insert, 89101, "IDMDF_ENABLED", "true", "Diagnostics enabled");
        OIMServerSupport.execute(insert, 89102, "IDMDF.EventLevel", "FINE", "Diagnostics event level");
        OIMServerSupport.execute(insert, 89103, "XL.DiagnosticsTestOther", "x", "Not a diagnostics property");

        // The properties are read at this call, after the rows are inserted.
        IDMDFEnvInitializer.initialize();

        assertEquals("true", Env.getEnv().getProperty("IDMDF_ENABLED"));
        assertEquals("FINE", Env.getEnv().getProperty("IDMDF.EventLevel"));
        assertNull(Env.getEnv().getProperty("XL.DiagnosticsTestOther"));
    }
}

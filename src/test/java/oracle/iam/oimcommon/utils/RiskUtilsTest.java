/*
 * Checks the static helpers of RiskUtils with paired assertions: the mapping from
 * provisioning-method text to its code and back, with its fallback, and the risk-level ordering
 * that max and compareRiskTo share.
 */
package oracle.iam.oimcommon.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.iam.oimcommon.vo.RiskConstants;

import org.junit.jupiter.api.Test;

/**
 * The rules risk aggregation scores grants with: how the provisioning method of a grant is read,
 * and which risk wins when several apply.
 */
class RiskUtilsTest {

    @Test
    void provisioningMethodTextMapsToItsCodeAndBack() {
        assertEquals(RiskConstants.PROVISIONING_METHOD_DIRECT_PROVISIONING, RiskUtils.provMethToInteger("direct"));
        assertEquals(RiskConstants.PROVISIONING_METHOD_RULE, RiskUtils.provMethToInteger("Rule-Based Role-Assignment"));
        // Text that names no known method, here "Imported", and null both map to the UNKNOWN code
        // without throwing.
        assertEquals(RiskConstants.PROVISIONING_METHOD_UNKNOWN, RiskUtils.provMethToInteger("Imported"));
        assertEquals(RiskConstants.PROVISIONING_METHOD_UNKNOWN, RiskUtils.provMethToInteger(null));
        // Lower-case input still maps to its code, and converting back yields the upper-case name,
        // so the round trip does not keep the input's case.
        assertEquals("ACCESS POLICY VIA REQUEST",
                RiskUtils.provMethToString(RiskUtils.provMethToInteger("access policy via request")));
        assertEquals("UNKNOWN", RiskUtils.provMethToString(RiskConstants.PROVISIONING_METHOD_UNKNOWN));
    }

    @Test
    void highestRiskWinsAndRiskOrderRanksHighFirst() {
        // Null arguments are skipped, and the highest level wins wherever it sits in the argument
        // list; when every argument is null the result is null.
        assertEquals(RiskConstants.RISK_LEVEL_HIGH,
                RiskUtils.max(RiskConstants.RISK_LEVEL_LOW, null, RiskConstants.RISK_LEVEL_HIGH, RiskConstants.RISK_LEVEL_MEDIUM));
        assertNull(RiskUtils.max(null, null));
        // A negative result means the first argument ranks higher, so HIGH comes before LOW; null
        // also compares below zero against LOW.
        assertTrue(RiskUtils.compareRiskTo(RiskConstants.RISK_LEVEL_HIGH, RiskConstants.RISK_LEVEL_LOW) < 0);
        assertTrue(RiskUtils.compareRiskTo(null, RiskConstants.RISK_LEVEL_LOW) < 0);
    }
}

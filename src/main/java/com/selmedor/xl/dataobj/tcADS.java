/*
 * Binds a table data object to the ads table and its ads_key column, then loads or starts a row
 * through the inherited two-argument initialize. The three-argument form also fills adt_key, but
 * only while the object is inserting.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcADSIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the ads table, whose primary key is ads_key.
 * A new row takes adt_key from the values given to initialize.
 */
public class tcADS extends tcTableDataObj implements _tcADSIntfOperations {

    /**
     * Sets only the table and key names; no row is loaded until initialize is called.
     */
    public tcADS() {
        isTableName = "ads";
        isKeyName = "ads_key";
    }

    protected tcADS(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "ads";
        isKeyName = "ads_key";
    }

    public tcADS(tcOrbServerObject poCreator, String psAdsKey, String psAdtKey, byte[] poAdsRowver) {
        super(poCreator);
        isTableName = "ads";
        isKeyName = "ads_key";
        initialize(psAdsKey, psAdtKey, poAdsRowver);
    }

    public void ADS_initialize(String psAdsKey, String psAdtKey, byte[] poAdsRowver) {
        initialize(psAdsKey, psAdtKey, poAdsRowver);
    }

    public void initialize(String psAdsKey, String psAdtKey, byte[] poAdsRowver) {
        super.initialize(psAdsKey, poAdsRowver);
        // The check runs after super.initialize, so it reflects the state that call leaves. A null
        // key is skipped, and so is a blank one such as "  ", which trims to empty.
        if (isInserting() && psAdtKey != null && !psAdtKey.trim().equals("")) {
            setString("adt_key", psAdtKey);
        }
    }
}

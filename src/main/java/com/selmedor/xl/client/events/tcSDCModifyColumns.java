/*
 * Applies an updated SDC column definition to the database column, and only on updates. Length
 * changes that cross the 4000 boundary are rejected. A column whose stored length exceeds 4000 is
 * left unchanged, and so is an encrypted one whose sized stored length does. Otherwise
 * createColumns runs with MODIFY.
 */
package com.selmedor.xl.client.events;

import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.dataobj.util.tcStructureUtil;

public class tcSDCModifyColumns
    extends tcSDCBaseEvent {
    public tcSDCModifyColumns() {
        this.setEventName("Updating SDC Columns.");
    }

    @Override
    protected void implementation() throws Exception {
        if (this.getDataObject().isUpdating()) {
            int newLength = this.getDataObject().getInt("sdc_sql_length");
            int oldLength = this.getDataObject().getCurrentInt(
                    "sdc_sql_length");
            if ((newLength > 4000 && oldLength <= 4000) ||
                (newLength <= 4000 && oldLength > 4000)) {
                handleError("SDK.INVALID_LENGTH_CHANGE");
                return;
            }

            // A stored length above 4000 returns without error; given the crossing check above,
            // the new length is then also above 4000.
            if (oldLength > 4000) {
                return;
            }

            if (this.getDataObject().getBoolean("sdc_encrypted") &&
                (this.getDataObject().getString("sdc_variant_type").equals(
                         "String") || this.getDataObject().getString(
                         "sdc_variant_type").equals("boolean"))) {

                // Only the stored length is sized for encryption here: if getEncryptedSize gives
                // 3952, then 3951 / 76 = 51, shifted gives 102, for 4054, which is above 4000, so
                // the method returns without modifying.
                oldLength = tcCryptoUtil.getEncryptedSize(oldLength,
                        "DBSecretKey");
                // room for two line-break characters per 76 encoded characters
                oldLength += (oldLength - 1) / 76 << 1;
                if (oldLength > 4000) {
                    return;
                }
            }

            setOperation(tcStructureUtil.MODIFY);
            try {
                createColumns();
            } catch (Exception e) {
                handleError("SDK.MODCOL", e);
            }
        }
    }
}

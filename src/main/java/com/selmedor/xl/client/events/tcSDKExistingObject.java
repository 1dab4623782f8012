package com.selmedor.xl.client.events;

import com.selmedor.xl.dataobj.tcDataBase;

/**
 * Determine if there is an existing table in the database with this name.
 */
public class tcSDKExistingObject extends tcBaseEvent {
    /**
     * Creates the event
     */
    public tcSDKExistingObject() {
        setEventName("Validating for Unique SDK Name.");
    }

    /**
      * Checks for an existing table.
      * 
      * @exception Exception describes the problem reading the side table.
      */
    @Override
    protected void implementation() throws Exception {
        int mnObjectCount = 0;
        // Checked only when a new sdk row is inserted.
        if (getDataObject().isInserting()){
            String msTableName = getDataObject().getString("sdk_name");
            // The check runs only for a tcDataBase. Other database types skip it.
            if (getDataBase() instanceof com.selmedor.xl.dataobj.tcDataBase) {
                mnObjectCount = ((tcDataBase)
                    getDataBase()).getObjectCount(msTableName);
                // Any positive count rejects the name.
                if (mnObjectCount > 0) {
                    handleError("SDK.EXISTINGOBJ");
                }
            }
        }
    }
}

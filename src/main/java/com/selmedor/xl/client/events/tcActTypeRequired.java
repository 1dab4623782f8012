/*
 * Adds the ACT_TYPE_REQUIRED error through handleError whenever act_cust_type is empty or contains
 * only whitespace.
 */
package com.selmedor.xl.client.events;

public class tcActTypeRequired extends tcBaseEvent {

    public tcActTypeRequired() {
        setEventName("Validate Act Type");
    }

    @Override
    protected void implementation() throws Exception {
        if (getDataObject().getString("act_cust_type").trim().equals("")) {
            handleError("ACT_TYPE_REQUIRED");
        }
    }
}

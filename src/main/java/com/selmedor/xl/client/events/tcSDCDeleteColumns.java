/*
 * SDC column event whose implementation does nothing when invoked.
 */
package com.selmedor.xl.client.events;

public class tcSDCDeleteColumns
    extends tcSDCBaseEvent {

    @Override
    public void implementation() {}
}

/*
 * When act_upn is non-empty, copies the getCurrentString value of parent_key into parent_key. When
 * act_upn is empty, nothing changes.
 */
package com.selmedor.xl.client.events;

public class tcACTparentKeySetup extends tcBaseEvent {
	public tcACTparentKeySetup() {
		setEventName("Parent Key Setup");
	}

	protected void implementation() throws Exception {
		if (getDataObject().getString("act_upn").equals(""))
			return;

		getDataObject().setString("parent_key",
				getDataObject().getCurrentString("parent_key"));
	}
}

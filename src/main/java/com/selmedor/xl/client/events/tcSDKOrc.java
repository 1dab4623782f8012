package com.selmedor.xl.client.events;

/**
 * Designating SDK Order Content Item as a Service.
 */
public class tcSDKOrc extends tcBaseEvent
{

	public tcSDKOrc()
	{
		setEventName("Designating SDK Order Content Item as a Service.");
	}

        /**
         * Implementation of the event.
         *
         * @exception Exception
         * The description of the exception is dependent on the implementation.
         */
	@Override
	protected void implementation() throws Exception
	{
        // Applies only to new rows.
        if (getDataObject().isInserting())
        {
            // "0" becomes "1". Every other value is kept.
            if (getDataObject().getString("sdk_orc").equals("0"))
            {
                getDataObject().setString("sdk_orc","1");
            }
        }
	}
}

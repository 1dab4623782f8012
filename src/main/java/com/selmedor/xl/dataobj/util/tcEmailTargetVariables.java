package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;

/**
 * The variables an e-mail template may name, by target (user profile, assignee, organization,
 * process form...): the attribute sources resolved to table columns, their types and sizes.
 */
public class tcEmailTargetVariables extends tcAttributeSource {

    /**
     * All behaviour comes from tcAttributeSource; this type only supplies the data provider.
     */
    public tcEmailTargetVariables(tcDataProvider poDataProvider) {
        super(poDataProvider);
    }
}

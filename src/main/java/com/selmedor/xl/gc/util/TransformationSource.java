package com.selmedor.xl.gc.util;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.gc.vo.runtime.OIMRecord;

/**
 * What validations and transformations read: the record being reconciled, other records by key
 * (such as the IT resource parameters) and the API.
 */
public interface TransformationSource {

    OIMRecord getSourceRecord();

    OIMRecord getOIMRecord(String key);

    /**
     * Looks up the named API utility; failure to get it surfaces as tcAPIException.
     */
    tcUtilityOperationsIntf getUtility(String name) throws tcAPIException;
}

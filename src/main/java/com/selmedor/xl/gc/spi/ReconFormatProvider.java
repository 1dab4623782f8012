package com.selmedor.xl.gc.spi;

import com.selmedor.xl.gc.exception.ProviderException;
import com.selmedor.xl.gc.vo.runtime.OIMRecord;
import com.selmedor.xl.gc.vo.runtime.TargetRecord;

/**
 * Parses the raw records of a target system into records of named values.
 */
public interface ReconFormatProvider {

    /**
     * Turns a page of raw records into records of named values.
     */
    OIMRecord[] parseRecords(TargetRecord[] records) throws ProviderException;
}

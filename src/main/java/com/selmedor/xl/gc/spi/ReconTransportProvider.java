package com.selmedor.xl.gc.spi;

import com.selmedor.xl.gc.exception.ProviderException;
import com.selmedor.xl.gc.vo.runtime.TargetRecord;

/**
 * Reads the records of a target system page by page.
 */
public interface ReconTransportProvider {

    /**
     * The first page of records changed after the timestamp (all records for a null timestamp).
     */
    TargetRecord[] getFirstPage(int pageSize, String timestamp) throws ProviderException;

    /**
     * Continues the run that getFirstPage started; end() closes the run after the last page.
     */
    TargetRecord[] getNextPage(int pageSize) throws ProviderException;

    /**
     * Ends the run and gives the timestamp the next run starts from.
     */
    String end() throws ProviderException;
}

package com.selmedor.xl.gc.util;

import com.selmedor.xl.gc.vo.runtime.OIMRecord;

import java.util.Map;

/**
 * A record whose parent values are the given map, without child data.
 */
public class HashMapOIMRecord extends OIMRecord {

    private static final long serialVersionUID = 1L;

    /**
     * The map is kept, not copied, so later changes to it show in the record.
     */
    public HashMapOIMRecord(Map values) {
        super(values);
    }
}

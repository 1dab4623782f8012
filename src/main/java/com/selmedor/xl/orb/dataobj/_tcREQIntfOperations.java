/*
 * Adds a single-key, byte-array REQ_initialize to the table-data operations, along with three
 * void, argument-free calls that complete, cancel and close the request.
 */
package com.selmedor.xl.orb.dataobj;

public interface _tcREQIntfOperations
    extends _tcTableDataObjIntfOperations
{

    public abstract void REQ_initialize(String key, byte data[]);

    public abstract void completeRequestCreation();

    public abstract void cancelRequest();

    public abstract void closeRequest();
}

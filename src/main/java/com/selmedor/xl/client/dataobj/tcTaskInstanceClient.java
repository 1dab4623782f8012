/*
 * Binds to a server-side tcTaskInstance and stores the typed reference in this class and in the
 * table-data parent. Unlike the other constructors, it does not call any initialize method.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcTaskInstance;

public class tcTaskInstanceClient extends tcTableDataObjClient {
	protected tcTaskInstance ioServerTaskInstance;
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * Public even though it only binds; no key or row version is supplied, so the server object is
     * not initialized here.
     */
    public tcTaskInstanceClient(tcDataSet poDataSet)
    {
        super(poDataSet);
        setInterface((tcTaskInstance)bindToServer());
    }

    protected void setInterface(tcTaskInstance poChild)
    {
        this.ioServerTaskInstance = poChild;
        super.setInterface(ioServerTaskInstance);
    }
}

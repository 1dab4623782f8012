/*
 * A data object for package instances that refuses save and delete through handleError and only
 * hands out new keys.
 */
package com.selmedor.xl.dataobj;

public class tcPackageInstance extends tcTableDataObj implements com.selmedor.xl.orb.dataobj._tcPackageInstanceIntfOperations {

    public tcPackageInstance()
    {
    }

    public tcPackageInstance(com.selmedor.xl.server.tcOrbServerObject poCreator)
    {
        super(poCreator);
    }

    public boolean save()
    {
        handleError("DOBJ.CANNOT_SAVE_PKGINST");
        return false;
    }

    public boolean delete()
    {
        handleError("DOBJ.CANNOT_DELETE_PKGINST");
        return false;
    }

    public String getNewPackageInstance()
    {
        // The 1=2 condition matches no rows, so the data set is empty before generateSystemKey
        // creates a key named ORC_PACKAGE_INSTANCE.
        getDataSet().setQuery(getDataBase(), "select pkg_key from pkg where 1=2");
        return generateSystemKey("ORC_PACKAGE_INSTANCE");
    }
}

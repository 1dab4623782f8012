package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcUDObjectIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * A row of a user-defined object form (a UD_ table named after its form): the table, its key
 * column and value, and the foreign keys a new row takes. Its handlers are those of the form,
 * named tc&lt;TABLE&gt;.
 */
public class tcUDObject extends tcObjectItemInfo implements _tcUDObjectIntfOperations {

    public tcUDObject() {
        super();
    }

    protected tcUDObject(tcOrbServerObject poCreator) {
        super(poCreator);
    }

    public tcUDObject(tcOrbServerObject poCreator, String psTableName, String psPrimaryKeyName,
            long plPrimaryKeyValue, String[] pasForeignKeyNames, long[] palForeignKeyValues, byte[] paoRowver) {
        super(poCreator);
        initialize(psTableName, psPrimaryKeyName, plPrimaryKeyValue, pasForeignKeyNames, palForeignKeyValues,
                paoRowver);
    }

    public void UDObject_initialize(String psTableName, String psPrimaryKeyName, long plPrimaryKeyValue,
            String[] pasForeignKeyNames, long[] palForeignKeyValues, byte[] paoRowver) {
        initialize(psTableName, psPrimaryKeyName, plPrimaryKeyValue, pasForeignKeyNames, palForeignKeyValues,
                paoRowver);
    }

    /**
     * A key value of 0 stands for a new row; the foreign key values are set on a new row only.
     */
    public void initialize(String psTableName, String psPrimaryKeyName, long plPrimaryKeyValue,
            String[] pasForeignKeyNames, long[] palForeignKeyValues, byte[] paoRowver) {
        isTableName = psTableName;
        isKeyName = psPrimaryKeyName;
        // The schema prefix before the first dot is dropped: "X.UD_FOO" gives "UD_FOO". A name
        // without a dot is kept whole, since indexOf then returns -1 and the substring starts at
        // 0.
        String msDataObjName = psTableName.substring(psTableName.indexOf(".") + 1);
        // The handler class is tc plus the upper-cased name, so "UD_foo" gives tcUD_FOO.
        setUDDataObjName("com.selmedor.xl.dataobj.tc" + msDataObjName.toUpperCase());
        super.initialize(String.valueOf(plPrimaryKeyValue), paoRowver);
        if (pasForeignKeyNames == null || !isInserting()) {
            return;
        }
        // palForeignKeyValues needs at least as many entries as the names, or this loop throws.
        for (int i = 0; i < pasForeignKeyNames.length; i++) {
            setLong(pasForeignKeyNames[i], palForeignKeyValues[i]);
        }
    }
}

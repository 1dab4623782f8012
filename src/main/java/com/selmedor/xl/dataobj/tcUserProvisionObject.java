package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcUserProvisionObjectIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

import oracle.iam.provisioning.vo.Account;

/**
 * An object provisioned to a user: the object instance (obi, of the object obj_key) and its
 * assignment to the user (oiu, for usr_key). A new pair is written instance first, the assignment
 * then taking the instance's key.
 */
public class tcUserProvisionObject extends tcBusinessObj implements _tcUserProvisionObjectIntfOperations {

    protected tcOBI ioOBI;
    protected tcOIU ioOIU;

    public tcUserProvisionObject() {
        super();
    }

    protected tcUserProvisionObject(tcOrbServerObject poCreator) {
        super(poCreator);
    }

    public tcUserProvisionObject(tcOrbServerObject poCreator, String psObiKey, String psOiuKey, String psObjKey,
            String psUsrKey, byte[] poObiRowver, byte[] poOiuRowver) {
        super(poCreator);
        initialize(psObiKey, psOiuKey, psObjKey, psUsrKey, poObiRowver, poOiuRowver, 0L);
    }

    /**
     * The instance is provisioned for the request plRequestKey.
     */
    public tcUserProvisionObject(tcOrbServerObject poCreator, String psObiKey, String psOiuKey, String psObjKey,
            String psUsrKey, byte[] poObiRowver, byte[] poOiuRowver, long plRequestKey) {
        super(poCreator);
        initialize(psObiKey, psOiuKey, psObjKey, psUsrKey, poObiRowver, poOiuRowver, plRequestKey);
    }

    public void UserProvisionObject_initialize(String psObiKey, String psOiuKey, String psObjKey, String psUsrKey,
            byte[] poObiRowver, byte[] poOiuRowver) {
        // Without a request key, 0 is passed, as the short constructor does.
        initialize(psObiKey, psOiuKey, psObjKey, psUsrKey, poObiRowver, poOiuRowver, 0L);
    }

    private void initialize(String psObiKey, String psOiuKey, String psObjKey, String psUsrKey, byte[] poObiRowver,
            byte[] poOiuRowver, long plRequestKey) {
        // A null key is passed on as an empty string, never as null.
        ioOBI = new tcOBI(this, psObiKey == null ? "" : psObiKey, poObiRowver, plRequestKey);
        ioOIU = new tcOIU(this, psOiuKey == null ? "" : psOiuKey, poOiuRowver, plRequestKey);
        // obj_key and usr_key are written only to rows being inserted; an existing instance or
        // assignment keeps its own values.
        if (ioOBI.isInserting() && psObjKey != null) {
            ioOBI.setString("obj_key", psObjKey);
        }
        if (ioOIU.isInserting() && psUsrKey != null) {
            ioOIU.setString("usr_key", psUsrKey);
        }
        addMemberObject(ioOBI);
        addMemberObject(ioOIU);
    }

    /**
     * The account the assignment provisions.
     */
    public void setAccount(Account poAccount) {
        ioOIU.setAccount(poAccount);
    }

    /**
     * The assignment records an account that reconciliation found on the target: no task runs
     * there, and the instance starts in the status of that key.
     */
    public void setReconciliationEvent(String psInitialOstKey) {
        ioOBI.setReconciliationEvent(true);
        ioOIU.setReconciliationEvent(true);
        ioOIU.setInitialOstKey(psInitialOstKey);
    }

    protected boolean insertImplementation() {
        if (ioOBI.isInserting()) {
            // If the instance cannot be saved, the assignment is not written and the insert fails.
            if (!ioOBI.save()) {
                return false;
            }
        }
        // Copied after the instance's save so that a new instance's key reaches the assignment. An
        // existing instance is not saved here but still supplies its key.
        ioOIU.setString("obi_key", ioOBI.getString("obi_key"));
        return ioOIU.save();
    }

    protected boolean updateImplementation() {
        boolean mbRetval = true;
        if (ioOBI.isUpdating()) {
            mbRetval = ioOBI.save();
        }
        // The assignment is saved only when the instance either needed no save or saved
        // successfully.
        if (mbRetval && ioOIU.isUpdating()) {
            mbRetval = ioOIU.save();
        }
        return mbRetval;
    }

    protected boolean deleteImplementation() {
        // The assignment goes before the instance it refers to. If deleting it fails, the instance
        // is left in place.
        return ioOIU.delete() && ioOBI.delete();
    }
}

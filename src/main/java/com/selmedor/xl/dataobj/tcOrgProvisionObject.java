/*
 * Ties an object instance record (tcOBI) to its assignment record for an organization (tcOIO) and
 * handles the two as one business object. initialize builds both members from their keys and row
 * versions. On rows being inserted, it fills in obj_key and act_key. Insert saves the instance
 * first, and only if the instance is new. It then copies the instance's obi_key into the
 * assignment and saves that. Update saves each member that has changes and stops at the first
 * failure. Delete removes the assignment before the instance.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcOrgProvisionObjectIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * An object provisioned to an organization: the object instance (obi, of the object obj_key) and
 * its assignment to the organization (oio, for act_key). A new pair is written instance first, the
 * assignment then taking the instance's key.
 */
public class tcOrgProvisionObject extends tcBusinessObj implements _tcOrgProvisionObjectIntfOperations {

    protected tcOBI ioOBI;
    protected tcOIO ioOIO;

    public tcOrgProvisionObject() {
        super();
    }

    protected tcOrgProvisionObject(tcOrbServerObject poCreator) {
        super(poCreator);
    }

    public tcOrgProvisionObject(tcOrbServerObject poCreator, String psObiKey, String psOioKey, String psObjKey,
            String psActKey, byte[] poObiRowver, byte[] poOioRowver) {
        super(poCreator);
        // Both public entry points pass 0L as the request key given to tcOBI.
        initialize(psObiKey, psOioKey, psObjKey, psActKey, poObiRowver, poOioRowver, 0L);
    }

    public void OrgProvisionObject_initialize(String psObiKey, String psOioKey, String psObjKey, String psActKey,
            byte[] poObiRowver, byte[] poOioRowver) {
        initialize(psObiKey, psOioKey, psObjKey, psActKey, poObiRowver, poOioRowver, 0L);
    }

    private void initialize(String psObiKey, String psOioKey, String psObjKey, String psActKey, byte[] poObiRowver,
            byte[] poOioRowver, long plRequestKey) {
        // A null key becomes an empty string before it reaches either member object.
        ioOBI = new tcOBI(this, psObiKey == null ? "" : psObiKey, poObiRowver, plRequestKey);
        ioOIO = new tcOIO(this, psOioKey == null ? "" : psOioKey, poOioRowver);
        // obj_key and act_key are only written on rows being inserted, so the keys of an existing
        // row are left alone. A null value is skipped.
        if (ioOBI.isInserting() && psObjKey != null) {
            ioOBI.setString("obj_key", psObjKey);
        }
        if (ioOIO.isInserting() && psActKey != null) {
            ioOIO.setString("act_key", psActKey);
        }
        addMemberObject(ioOBI);
        addMemberObject(ioOIO);
    }

    /**
     * The user the organization's instance is provisioned for.
     */
    public void setUser(String psUsrKey) {
        ioOIO.setUser(psUsrKey);
    }

    protected boolean insertImplementation() {
        if (ioOBI.isInserting()) {
            // If the instance fails to save, the assignment is never written and insert returns
            // false.
            if (!ioOBI.save()) {
                return false;
            }
        }
        // The key is read after the instance's save, so the assignment links to whatever key the
        // instance holds at that point, whether the instance was new or already existed.
        ioOIO.setString("obi_key", ioOBI.getString("obi_key"));
        return ioOIO.save();
    }

    protected boolean updateImplementation() {
        boolean mbRetval = true;
        if (ioOBI.isUpdating()) {
            mbRetval = ioOBI.save();
        }
        // A failed instance save leaves the assignment unsaved. A member with no pending update is
        // skipped and counts as success, so with neither updating the result is true.
        if (mbRetval && ioOIO.isUpdating()) {
            mbRetval = ioOIO.save();
        }
        return mbRetval;
    }

    protected boolean deleteImplementation() {
        // The && short-circuits: if the assignment cannot be deleted, the instance is kept and
        // false is returned.
        return ioOIO.delete() && ioOBI.delete();
    }
}

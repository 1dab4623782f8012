/*
 * Records who holds a lock and when it was taken, as a username with a Timestamp. Both are set by
 * the constructor and can be replaced through setters, with no checks on either value.
 */
package com.selmedor.xl.vo.ddm;

import java.io.Serializable;
import java.sql.Timestamp;

public class LockOwner implements Serializable {

    public LockOwner(String username, Timestamp lockAcquiredAt) {
        this.username = username;
        this.lockAcquiredAt = lockAcquiredAt;
    }
    String username;
    
    public Timestamp getLockAcquiredAt() {
        return lockAcquiredAt;
    }

    public void setLockAcquiredAt(Timestamp lockAcquiredAt) {
        this.lockAcquiredAt = lockAcquiredAt;
    }
    Timestamp lockAcquiredAt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

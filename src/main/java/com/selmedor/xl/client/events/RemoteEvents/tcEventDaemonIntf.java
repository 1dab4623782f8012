package com.selmedor.xl.client.events.RemoteEvents;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The event daemon bound in an RMI registry as "tcEventDaemon": it runs the given event with the
 * given parameter and returns the event's result.
 */
public interface tcEventDaemonIntf extends Remote {

    /**
     * The event is sent serialized; a failure of the remote call raises RemoteException.
     */
    public Object runEvent(tcRemoteEvent poEvent, Object poParameter) throws RemoteException;
}

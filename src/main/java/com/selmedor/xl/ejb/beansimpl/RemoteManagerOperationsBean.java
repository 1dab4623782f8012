/*
 * Decides whether a remote manager is running by opening and then closing a plain TCP connection
 * to the host and port of its URL, without speaking any protocol to it.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.RemoteManagerOperationsIntf;

import com.selmedor.xl.remotemanager.RMSData;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Tells whether a remote manager runs: whether its URL's host takes a connection on its port.
 */
public class RemoteManagerOperationsBean extends tcBaseOperationsBean implements RemoteManagerOperationsIntf {

    /**
     * Connect timeout in milliseconds, so an unreachable host answers false after at most five
     * seconds.
     */
    private static final int TIMEOUT = 5000;

    public RemoteManagerOperationsBean() {
    }

    public boolean isRMRunning(RMSData rmsData) throws tcAPIException {
        if (rmsData == null || rmsData.getURL() == null || rmsData.getURL().trim().equals("")) {
            throw new tcAPIException("Remote manager URL not given");
        }
        URI moUri;
        try {
            String msUrl = rmsData.getURL().trim();
            moUri = new URI(msUrl.indexOf("://") < 0 ? "rmi://" + msUrl : msUrl);
        } catch (Exception e) {
            throw new tcAPIException("Invalid remote manager URL: " + rmsData.getURL(), e);
        }
        // There is no default port: getPort returns -1 when the URL names none, and that is
        // rejected like a missing host.
        if (moUri.getHost() == null || moUri.getPort() < 0) {
            throw new tcAPIException("Invalid remote manager URL: " + rmsData.getURL());
        }
        Socket moSocket = new Socket();
        try {
            moSocket.connect(new InetSocketAddress(moUri.getHost(), moUri.getPort()), TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                moSocket.close();
            } catch (Exception e) {
                // nothing to release
            }
        }
    }
}

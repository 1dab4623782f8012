package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.RemoteManagerOperationsIntf;

import com.selmedor.xl.remotemanager.RMSData;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;

/**
 * The remote manager check through the legacy API: running while its address on this machine takes
 * connections, not once it stops; an address without a port is refused. (The remote manager itself
 * is a host that is not rebuilt: a plain listening socket stands where it would listen.)
 */
class RemoteManagerOperationsTest {

    @Test
    void remoteManagerRunsWhileItsPortListens() throws Exception {
        OIMServerSupport.start();
        ContextManager.pushContext(null, null, null);
        try {
            ContextManager.setOIMUser("XELSYSADM");
            RemoteManagerOperationsIntf remoteManager = Platform.getService(RemoteManagerOperationsIntf.class);
            String url;
            // Port 0 picks a free loopback port; while the socket is open, connections to it
            // succeed.
            try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                url = "rmi://127.0.0.1:" + listener.getLocalPort() + "/RemoteManager";
                assertTrue(remoteManager.isRMRunning(new RMSData("RManager", url)));
            }
            // Once the socket is closed, the same URL is reported as not running.
            assertFalse(remoteManager.isRMRunning(new RMSData("RManager", url)));
            // An address without a port is refused with tcAPIException.
            assertThrows(tcAPIException.class, () -> remoteManager.isRMRunning(new RMSData("RManager", "127.0.0.1")));
        } finally {
            ContextManager.popContext();
        }
    }
}

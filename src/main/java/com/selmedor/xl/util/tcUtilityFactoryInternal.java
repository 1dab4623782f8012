package com.selmedor.xl.util;

import Thor.API.tcUtilityFactory;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcUserAccountInvalidException;

import java.util.Hashtable;

import oracle.iam.platform.OIMInternalClient;

/**
 * A utility factory inside the server for a user already known to it: it signs in as the user
 * without a password.
 */
public class tcUtilityFactoryInternal extends tcUtilityFactory {

    public tcUtilityFactoryInternal(Hashtable poEnv, String psUserLogin)
            throws tcAPIException, tcUserAccountInvalidException {
        super();
        // A null or blank login is refused before any sign-in.
        if (psUserLogin == null || psUserLogin.trim().equals("")) {
            throw new tcUserAccountInvalidException();
        }
        environment = poEnv;
        username = psUserLogin;
        OIMInternalClient client = new OIMInternalClient(poEnv);
        // Signs in by login alone; the client becomes the factory's only after this succeeds.
        client.signatureLogin(psUserLogin);
        oimClient = client;
    }
}

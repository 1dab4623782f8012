package com.selmedor.xl.legacyapi;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;

import com.selmedor.xl.crypto.Base64;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.security.tcLoginException;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;

import org.junit.jupiter.api.Test;

/**
 * The sign-in with a message signed by the program's own key (its key store made on the first
 * start): the signed login signs in; the same message for another login, or with its signed login
 * changed (in case only, which the sign-in ignores), is refused.
 */
class SignatureLoginTest {

    @Test
    void aMessageSignedWithTheProgramsKeySignsInAndATamperedOneIsRefused() throws Exception {
        OIMServerSupport.start();
        tcUnauthenticatedOperationsIntf operations = Platform.getService(tcUnauthenticatedOperationsIntf.class);
        // The signed message is serialized and then Base64-encoded, which is the form
        // signatureLogin takes.
        byte[] message = tcCryptoUtil.getSerializedMessage(tcCryptoUtil.sign("XELSYSADM", "xell"));
        operations.signatureLogin("XELSYSADM", "xlSigned::" + Base64.getEncoded(message));
        // The same signed message offered for a different login must be refused.
        assertThrows(tcLoginException.class, () -> operations.signatureLogin("OIMINTERNAL", Base64.getEncoded(message)));

        // ISO-8859-1 maps each byte to one char, so the string index is the byte index. Writing
        // 'x' over the first 'X' changes only the case of the login inside the signed bytes. The
        // login still matches ignoring case, but the signature no longer does.
        message[new String(message, StandardCharsets.ISO_8859_1).indexOf("XELSYSADM")] = 'x';
        assertThrows(tcLoginException.class, () -> operations.signatureLogin("XELSYSADM", Base64.getEncoded(message)));
    }
}

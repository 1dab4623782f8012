package oracle.iam.OIMPostConfigManager.config.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import oracle.security.crypto.cert.CertificateRequest;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.core.DSAPrivateKey;
import oracle.security.crypto.core.DSAPublicKey;
import oracle.security.pki.OracleCertExtension;
import oracle.security.pki.OraclePKIX509CertImpl;
import oracle.security.pki.OracleSecretStore;
import oracle.security.pki.OracleSecretStoreException;
import oracle.security.pki.OracleWallet;
import oracle.security.pki.textui.OraclePKIGenFunc;

/**
 * This is the main OracleWallet class with DSA signatures.
 */
public class OracleWalletJKSWithDSA extends OracleWallet {

	/**
	 * Wallet location; reset by init().
	 */
	private String m_sWrl = null;
	/**
	 * Contains a copy of the wallet's bytes.
	 */
	private byte[] m_bWalletA = null;

	/**
	 * The password used to open this wallet
	 */
	private char[] m_cPwdA = null;

	protected static final String CERT_REQ_HEADER = "-----BEGIN NEW CERTIFICATE REQUEST-----";
	protected static final String CERT_REQ_FOOTER = "-----END NEW CERTIFICATE REQUEST-----";
	protected static final String CERT_HEADER = "-----BEGIN CERTIFICATE-----";
	protected static final String CERT_FOOTER = "-----END CERTIFICATE-----";

	/**
	 * Construct an instance of OracleWalletJKSWithDSA.
	 * This constructor resets the wallet state.
	 */
	public OracleWalletJKSWithDSA() {
		init();
	}

	/**
	 * first param is the password to be used creating the wallet.
	 */
	public void create(char[] password) throws IOException {
		init();
		if (!isValidPassword(password)) {
		}
		if (password != null) {
			m_cPwdA = new char[password.length];
			System.arraycopy(password, 0, m_cPwdA, 0, password.length);
		}
		// The wallet bytes are cleared so that getKeyStore() returns a new, empty store and not
		// the previous wallet.
		m_bWalletA = null;
		KeyStore keyStore;
		keyStore = keyStore = getKeyStore();
		try {
			// load(null, ...) initializes an empty store; without it setCertificateEntry and
			// store() would throw because the keystore is not loaded.
			keyStore.load(null, m_cPwdA);
			addStdTP(keyStore);
			setKeyStore(keyStore);
		} catch (Exception e) {
			IOException ioe = new IOException("Could not create empty jks store.");
			throw (IOException) ioe.initCause(e);
		}
	}

	private static String RSA_CERT =
			"MIICNDCCAaECEAKtZn5ORf5eV288mBle3cAwDQYJKoZIhvcNAQECBQAwXzELMAkGA1UEBhMCVVMxIDAeBgNVBAoTF1JTQSBEYXRhIFNlY3VyaXR5LCBJbmMuMS4wLAYDVQQLEyVTZWN1cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTk0MTEwOTAwMDAwMFoXDTEwMDEwNzIzNTk1OVowXzELMAkGA1UEBhMCVVMxIDAeBgNVBAoTF1JTQSBEYXRhIFNlY3VyaXR5LCBJbmMuMS4wLAYDVQQLEyVTZWN1cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGbMA0GCSqGSIb3DQEBAQUAA4GJADCBhQJ+AJLOesGugz5aqomDV6wlAXYMra6OLDfO6zV4ZFQD5YRAUcm/jwjiioII0haGN1XpsSECrXZogZoFokvJSyVmIlZsiAeP94FZbYQHZXATcXY+m3dM41CJVphIuR2nKRoTLkoRWZweFdVJVCxzOmmCsZc5nG1wZ0jl3S3WyB57AgMBAAEwDQYJKoZIhvcNAQECBQADfgBl3X7hsuyw4jrg7HFGmhkRuNPHoLQDQCYCPgmc4RKz0Vr2N6W3YQO2WxZpO8ZECAyIUwxrl0nHPjXcbLm7qt9cuzovk2C2qUtN8iD3zV9/ZHuO3ABc1/p3yjkWWW8O6tO1g39NTUJWdrTJXwT4OPjr0l91X817/OWOgHz8UA==";

	private static String VERISIGN_CLASS1_CERT =
			"MIICPDCCAaUCEDJQM89Q0VbzXIGtZVxPyCUwDQYJKoZIhvcNAQECBQAwXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAxIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTk2MDEyOTAwMDAwMFoXDTIwMDEwNzIzNTk1OVowXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAxIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDlGb9to1ZhLZlIcfZn3rmN67eehoAKkQ76OCWvRoiC5XOooJskXQ0fzGVuDLDQVoQYh5oGmxChc9+0WDlrbsH2FdWoqD+qEgaNMax/sDTXjzRniAnNFBHiTkVWaR94AoDa3EeRKbs2yWNcxeDXLYd7obcysHswuiovMaruo2fa2wIDAQABMA0GCSqGSIb3DQEBAgUAA4GBAEtEZmBoZOSYG/OwcuaViXzde7OVwB0u2NgZ0C00PcZQmhCGjKo/O6gE/DdSlcPZydvN8oYGxLEb8IKIMEKOF1AcZHq4PplJdJf8rAJD+5YMVgQlDHx8h50kp9jwMim1pN9dokzFFjKoQvZFprY2ueC/ZTaTwtLXa9zeWdaiNfhF";

	private static String VERISIGN_CLASS2_CERT =
			"MIICPDCCAaUCEC0b/EoXjaOR6+f/9YtFvgswDQYJKoZIhvcNAQECBQAwXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAyIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTk2MDEyOTAwMDAwMFoXDTI4MDgwMTIzNTk1OVowXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAyIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2WoujDWojg4BrzzmH9CETMwZMJaLtVRKXxaeAufqDwSCg+i8VDXyhYGt+eSz6Bg86rvYbb7HS/y8oUl+DfUvEerf4Zh+AVPy3wo5ZShRXRtGak75BkQO7FYCTXOvnzAhsPz6zSvz/S2wj1VCCJkQZjiPDceoZJEcEnnW/yKYAHwIDAQABMA0GCSqGSIb3DQEBAgUAA4GBAIobK/o5wXTXXtgZZKJYSi034DNHD6zt96rbHuSLBlxgJ8pFUs4W7z8GZOeUaHxgMxURaa+dYo2jA1Rrpr7l7gUYYAS/QoD90KioHgE796Ncr6Pc5iaAIzy4RHT3Cq5Ji2F4zCS/iIqnDupzGUH9TQPwiNHleI2lKk/2lw0Xd8rY";

	private static String VERISIGN_CLASS3_CERT =
			"MIICPDCCAaUCEHC65B0Q2Sk0tjjKewPMur8wDQYJKoZIhvcNAQECBQAwXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MB4XDTk2MDEyOTAwMDAwMFoXDTI4MDgwMTIzNTk1OVowXzELMAkGA1UEBhMCVVMxFzAVBgNVBAoTDlZlcmlTaWduLCBJbmMuMTcwNQYDVQQLEy5DbGFzcyAzIFB1YmxpYyBQcmltYXJ5IENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJXFme8huKARS0EN8EQNvjV69qRUCPhAwL0TPZ2RHP7gJYHyX3KqhEBarsAx94f56TuZoAqiN91qyFomNFx3InzPRMxnVx0jnvT0Lwdd8KkMaOIG+YD/isI19wKTakyYbnsZogy1Olhec9vn2a/iRFM9x2Fe0PonFkTGUugWhFpwIDAQABMA0GCSqGSIb3DQEBAgUAA4GBALtMEivPLCYATxQT3ab7/AoRhIzzKBxnki98tsX63/Dolbwdj2wsqFHMc9ikwFPwTtYmwHYBV4GSXiHx0bH/59AhWM1pF+NEHJwZRDmJXNycAA9WjQKZ7aKQRUzkuxCkPfAyAw7xzvjoyVGM5mKf5p/AfbdynMk2OmufTqj/ZA1k";

	public static final String GTE_CYBERTRUSTGLOBAL_CERT =
			"MIICWjCCAcMCAgGlMA0GCSqGSIb3DQEBBAUAMHUxCzAJBgNVBAYTAlVTMRgwFgYDVQQKEw9HVEUgQ29ycG9yYXRpb24xJzAlBgNVBAsTHkdURSBDeWJlclRydXN0IFNvbHV0aW9ucywgSW5jLjEjMCEGA1UEAxMaR1RFIEN5YmVyVHJ1c3QgR2xvYmFsIFJvb3QwHhcNOTgwODEzMDAyOTAwWhcNMTgwODEzMjM1OTAwWjB1MQswCQYDVQQGEwJVUzEYMBYGA1UEChMPR1RFIENvcnBvcmF0aW9uMScwJQYDVQQLEx5HVEUgQ3liZXJUcnVzdCBTb2x1dGlvbnMsIEluYy4xIzAhBgNVBAMTGkdURSBDeWJlclRydXN0IEdsb2JhbCBSb290MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCVD6C28FCc6HrHiM3dFw4usJTQGz0O9pTAipTHBsiQl8i4ZBp6fmw8U+E3KHNgf7KXUwefU/ltWJTSr41tiGeA5u2ylc9yMcqlHHK6XALnZELn+aks1joNrI1CqiQBOeacPwGFVw1Yh0X404Wqk2kmhXBIgD8SFcd5tB8FLztimQIDAQABMA0GCSqGSIb3DQEBBAUAA4GBAG3rGwnpXtlR22ciYaQqPEh346B8pt5zohQDhT37qw4wxYMWM4ETCJ57NE7fQMh017l93PR2VX2bY1QY6fDq81yx2YtCHrnAlU66+tXifPVoYb+O7AWXX1uw16OFNMQkpw0PlZPvy5TYnh+dXIVtx6quTx8itc2VrbqnzPmrC3p/";

	public static final String ENTRUST_PREMIUM_CERT =
			"MIIEXDCCA0SgAwIBAgIEOGO5ZjANBgkqhkiG9w0BAQUFADCBtDEUMBIGA1UEChMLRW50cnVzdC5uZXQxQDA+BgNVBAsUN3d3dy5lbnRydXN0Lm5ldC9DUFNfMjA0OCBpbmNvcnAuIGJ5IHJlZi4gKGxpbWl0cyBsaWFiLikxJTAjBgNVBAsTHChjKSAxOTk5IEVudHJ1c3QubmV0IExpbWl0ZWQxMzAxBgNVBAMTKkVudHJ1c3QubmV0IENlcnRpZmljYXRpb24gQXV0aG9yaXR5ICgyMDQ4KTAeFw05OTEyMjQxNzUwNTFaFw0xOTEyMjQxODIwNTFaMIG0MRQwEgYDVQQKEwtFbnRydXN0Lm5ldDFAMD4GA1UECxQ3d3d3LmVudHJ1c3QubmV0L0NQU18yMDQ4IGluY29ycC4gYnkgcmVmLiAobGltaXRzIGxpYWIuKTElMCMGA1UECxMcKGMpIDE5OTkgRW50cnVzdC5uZXQgTGltaXRlZDEzMDEGA1UEAxMqRW50cnVzdC5uZXQgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkgKDIwNDgpMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArU1LqRKGsuqjIAcVFmQqK0vRvwtKTY7tgHalZ7d4QMBzQshowNtTK91euHaYNZOLGp18EzoOH1u3Hs/lJBQesYGpjX24zGtLA/ECDNyrpUAkAH90lKGdCCmziAv1h3edVc3kw37XamSrhRSGlVuXMlBvPci6Zgzj/L24ScF2iUkZ/cCovYmjZy/Gn7xxGWC4LeksyZB2ZnuU4q941mVTXTzWnLLPKQP5L6RQstRIzgUyVYr9smRMDuSYB3Xbf9+5CFVghTAp+XtIpGmG4zU/HoZdenoVve8AjhUiVBcAkCaTvA5JaJG/+EfTnZVCwQ5N328mz8MYIWJmQ3DW1cAH4QIDAQABo3QwcjARBglghkgBhvhCAQEEBAMCAAcwHwYDVR0jBBgwFoAUVeSB0RGAvtiJuQijMfmhJAkWuXAwHQYDVR0OBBYEFFXkgdERgL7YibkIozH5oSQJFrlwMB0GCSqGSIb2fQdBAAQQMA4bCFY1LjA6NC4wAwIEkDANBgkqhkiG9w0BAQUFAAOCAQEAWUesIYSKF8mciVMeuoCFGsY8Tj6xnLZ8xpJdGGQC49MGCBFhfGPjK50xA3B20qMooPS7mmNz7W3lKtvtFKkrxjYR0CvrB4ul2p5cGZ1WEvVUKcgF7bISKo30Axv/55IQh7A6tcOdBTcSo8f0FbnVpDkWm1M6I5HxqIKiaohowXkCIryqptau37AUX7iH0N18f3v/rxzP5tsHrV7bhZ3QKw0z2wTR5klAEyt2+z7pnIkPFc4YsIV4IU9rTw76NmfNB/L/CNDi3tm/Kq+4h4YhPATKt5Rof8886ZjXOP/swNlQ8C5LWK5Gb9Auw2DaclVyvUxFnmG6v4SBkgPR0ml8xQ==";

	public static final String ENTRUST_GLOBAL_CERT =
			"MIIElTCCA/6gAwIBAgIEOJsRPDANBgkqhkiG9w0BAQQFADCBujEUMBIGA1UEChMLRW50cnVzdC5uZXQxPzA9BgNVBAsUNnd3dy5lbnRydXN0Lm5ldC9TU0xfQ1BTIGluY29ycC4gYnkgcmVmLiAobGltaXRzIGxpYWIuKTElMCMGA1UECxMcKGMpIDIwMDAgRW50cnVzdC5uZXQgTGltaXRlZDE6MDgGA1UEAxMxRW50cnVzdC5uZXQgU2VjdXJlIFNlcnZlciBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTAeFw0wMDAyMDQxNzIwMDBaFw0yMDAyMDQxNzUwMDBaMIG6MRQwEgYDVQQKEwtFbnRydXN0Lm5ldDE/MD0GA1UECxQ2d3d3LmVudHJ1c3QubmV0L1NTTF9DUFMgaW5jb3JwLiBieSByZWYuIChsaW1pdHMgbGlhYi4pMSUwIwYDVQQLExwoYykgMjAwMCBFbnRydXN0Lm5ldCBMaW1pdGVkMTowOAYDVQQDEzFFbnRydXN0Lm5ldCBTZWN1cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHwV9OcfHO8GCGD9JYf9Mzly0XonUwtZZkJi9ow0SrqHXmAGc0V55lxyKbc+bT3QgON1WqJUaBbL3+qPZ1V1eMkGxKwz6LS0MKyRFWmponIpnPVZ5h2QLifLZ8OAfc439PmrkDQYC2dWcTC5/oVzbIXQA23mYU2m52H083jIITiQIDAQABo4IBpDCCAaAwEQYJYIZIAYb4QgEBBAQDAgAHMIHjBgNVHR8EgdswgdgwgdWggdKggc+kgcwwgckxFDASBgNVBAoTC0VudHJ1c3QubmV0MT8wPQYDVQQLFDZ3d3cuZW50cnVzdC5uZXQvU1NMX0NQUyBpbmNvcnAuIGJ5IHJlZi4gKGxpbWl0cyBsaWFiLikxJTAjBgNVBAsTHChjKSAyMDAwIEVudHJ1c3QubmV0IExpbWl0ZWQxOjA4BgNVBAMTMUVudHJ1c3QubmV0IFNlY3VyZSBTZXJ2ZXIgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkxDTALBgNVBAMTBENSTDEwKwYDVR0QBCQwIoAPMjAwMDAyMDQxNzIwMDBagQ8yMDIwMDIwNDE3NTAwMFowCwYDVR0PBAQDAgEGMB8GA1UdIwQYMBaAFMtswGvjuz7L/CKc/vuLkpyw8m4iMB0GA1UdDgQWBBTLbMBr47s+y/winP77i5KcsPJuIjAMBgNVHRMEBTADAQH/MB0GCSqGSIb2fQdBAAQQMA4bCFY1LjA6NC4wAwIEkDANBgkqhkiG9w0BAQQFAAOBgQBi24GRzsiad0Iv7L0no1MPUBvqTpLwqa+poLpIYcvvyQbvH9X07t9WLebKahlzqlO+krNQAraFJnJj2HVQYnUUt7NQGj/KEQALhUVpbbalrlHhStyCP2yMNLJ3a9kC9n8O6mUE8c1UyrrJzOCE98g+EZfTYAkYvAX/bIkz8OwVDw==";

	public static final String ENTRUST_MAIN_CERT =
			"MIIE2DCCBEGgAwIBAgIEN0rSQzANBgkqhkiG9w0BAQUFADCBwzELMAkGA1UEBhMCVVMxFDASBgNVBAoTC0VudHJ1c3QubmV0MTswOQYDVQQLEzJ3d3cuZW50cnVzdC5uZXQvQ1BTIGluY29ycC4gYnkgcmVmLiAobGltaXRzIGxpYWIuKTElMCMGA1UECxMcKGMpIDE5OTkgRW50cnVzdC5uZXQgTGltaXRlZDE6MDgGA1UEAxMxRW50cnVzdC5uZXQgU2VjdXJlIFNlcnZlciBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTAeFw05OTA1MjUxNjA5NDBaFw0xOTA1MjUxNjM5NDBaMIHDMQswCQYDVQQGEwJVUzEUMBIGA1UEChMLRW50cnVzdC5uZXQxOzA5BgNVBAsTMnd3dy5lbnRydXN0Lm5ldC9DUFMgaW5jb3JwLiBieSByZWYuIChsaW1pdHMgbGlhYi4pMSUwIwYDVQQLExwoYykgMTk5OSBFbnRydXN0Lm5ldCBMaW1pdGVkMTowOAYDVQQDEzFFbnRydXN0Lm5ldCBTZWN1cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQDNKIM0VBuJ8w+vN5Ex/68xYMmo6LIQaO2f55M28Qpku0f1BBc/I0dNxScZgSYMVHINiC3ZH5oSn7yzcdOAGT9HZnuMNSjSuQrfJNqc1lB5gXpa0zf3wkrYKZImZNHkmGw6AIr1NJtl+O3jEP/9uElY3KDegjlrgbEWGWG5VLbmQwIBA6OCAdcwggHTMBEGCWCGSAGG+EIBAQQEAwIABzCCARkGA1UdHwSCARAwggEMMIHeoIHboIHYpIHVMIHSMQswCQYDVQQGEwJVUzEUMBIGA1UEChMLRW50cnVzdC5uZXQxOzA5BgNVBAsTMnd3dy5lbnRydXN0Lm5ldC9DUFMgaW5jb3JwLiBieSByZWYuIChsaW1pdHMgbGlhYi4pMSUwIwYDVQQLExwoYykgMTk5OSBFbnRydXN0Lm5ldCBMaW1pdGVkMTowOAYDVQQDEzFFbnRydXN0Lm5ldCBTZWN1cmUgU2VydmVyIENlcnRpZmljYXRpb24gQXV0aG9yaXR5MQ0wCwYDVQQDEwRDUkwxMCmgJ6AlhiNodHRwOi8vd3d3LmVudHJ1c3QubmV0L0NSTC9uZXQxLmNybDArBgNVHRAEJDAigA8xOTk5MDUyNTE2MDk0MFqBDzIwMTkwNTI1MTYwOTQwWjALBgNVHQ8EBAMCAQYwHwYDVR0jBBgwFoAU8BdiE1U9s/8KAGv7UISX8+1i0BowHQYDVR0OBBYEFPAXYhNVPbP/CgBr+1CEl/PtYtAaMAwGA1UdEwQFMAMBAf8wGQYJKoZIhvZ9B0EABAwwChsEVjQuMAMCBJAwDQYJKoZIhvcNAQEFBQADgYEAkNwwAvpkdMKnCqV8IY00F6j7Rw7/JXyNEwr75Ji174z4xRAN95K+8cPV1ZVqBLssziY2ZcgxxufuP+NXdYR6Ee9GTxj005i7qIcyunL2POI9n9cd2cNgQ4xYDiKWL2KjLB+6rQXvqzJ4h6BUcxm1XAX5Uj5tLUUL9wqT6u0G+bI=";


	/**
	 * Add standard start trust points.
	 */
	protected void addStdTP(KeyStore keyStore) throws IOException {
		OraclePKIX509CertImpl verisign1Cert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(VERISIGN_CLASS1_CERT)));
		OraclePKIX509CertImpl verisign2Cert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(VERISIGN_CLASS2_CERT)));
		OraclePKIX509CertImpl verisign3Cert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(VERISIGN_CLASS3_CERT)));
		OraclePKIX509CertImpl rsaCert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(RSA_CERT)));
		OraclePKIX509CertImpl gteCyberGlobalCert =
				new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(GTE_CYBERTRUSTGLOBAL_CERT)));
		@SuppressWarnings("unused")
		OraclePKIX509CertImpl entrustPremiumCert =
				new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(ENTRUST_PREMIUM_CERT)));
		@SuppressWarnings("unused")
		OraclePKIX509CertImpl entrustGlobalCert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(ENTRUST_GLOBAL_CERT)));
		@SuppressWarnings("unused")
		OraclePKIX509CertImpl entrustMainCert = new OraclePKIX509CertImpl(new X509(Base64.getDecoder().decode(ENTRUST_MAIN_CERT)));
		try {
			// Each trust point is stored under its subject DN name, so adding one with the same
			// subject name replaces the existing entry.
			keyStore.setCertificateEntry(rsaCert.getSubjectDN().getName(), rsaCert);
			keyStore.setCertificateEntry(verisign1Cert.getSubjectDN().getName(), verisign1Cert);
			keyStore.setCertificateEntry(verisign2Cert.getSubjectDN().getName(), verisign2Cert);
			keyStore.setCertificateEntry(verisign3Cert.getSubjectDN().getName(), verisign3Cert);
			keyStore.setCertificateEntry(gteCyberGlobalCert.getSubjectDN().getName(), gteCyberGlobalCert);
		} catch (GeneralSecurityException e) {
			// The cause is not attached, so callers see a plain IOException with no message.
			throw new IOException();
		}
		return;
	}

	/**
	 * first param is the wallet location
	 * second param is the wallet password supplied to open this wallet.
	 */
	public synchronized void open(String wrl, char[] password) throws IOException {
		init();
		// The password is copied before the wrl check, but init() has already cleared the earlier
		// state, so a null wrl leaves the object empty.
		if (password != null) {
			m_cPwdA = new char[password.length];
			System.arraycopy(password, 0, m_cPwdA, 0, password.length);
		}
		if (wrl == null) {
			throw new IOException("wrl not specified.");
		}
		KeyStore ks = getKeyStore();
		// The stream is opened outside the try block, so a missing file raises
		// FileNotFoundException directly and not the wrapped "JKS Load Error".
		FileInputStream fis = new FileInputStream(wrl);
		try {
			ks.load(fis, m_cPwdA);
			// Loading from the file fills m_bWalletA through setKeyStore(), re-serialized with the
			// same password.
			setKeyStore(ks);
		} catch (Exception e) {
			IOException ioe = new IOException("JKS Load Error");
			throw (IOException) ioe.initCause(e);
		} finally {
			fis.close();
		}
		return;
	}


	/**
	 * Returns JKS from byte[] wallet
	 * If this was called from create() method, if will be a blank JKS
	 */
	public KeyStore getKeyStore() throws IOException {
		KeyStore keystore = null;
		try {
			// Each call builds a new KeyStore from the stored bytes, so edits to the returned
			// object are kept only once they are passed back to setKeyStore().
			keystore = KeyStore.getInstance("jks");
			// With no stored bytes the store is returned unloaded, and callers must call load() on
			// it before use, as create() does.
			if (m_bWalletA != null) {
				keystore.load(new ByteArrayInputStream(m_bWalletA), m_cPwdA);
			}
		} catch (Exception e) {
			IOException ioe = new IOException("JKS Load Error");
			throw (IOException) ioe.initCause(e);
		}
		return keystore;
	} //getKeyStore

	/**
	 * sets the JKS into the byte Array
	 */
	public void setKeyStore(KeyStore kstore) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		if (kstore == null) {
			throw new IOException("KeyStore should not be null.");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The serialized store is protected with the current m_cPwdA, so the password field must
		// already hold the intended password when this runs.
		kstore.store(bos, m_cPwdA);
		// These bytes are the whole wallet state; saveAs() and getWalletArray() read only this
		// field.
		m_bWalletA = bos.toByteArray();
	}

	/**
	 * first param is the wallet location
	 */
	public synchronized void saveAs(String wrl) throws IOException {
		if (wrl == null) {
			throw new IOException("wrl not specified.");
		}
		FileOutputStream fos = new FileOutputStream(wrl);
		try {
			// Only the in-memory bytes are written; changes made through getKeyStore() and not
			// passed to setKeyStore() are not included.
			fos.write(m_bWalletA);
		} finally {
			fos.close();
		}
		return;
	}

	/**
	 * first param is the wallet location
	 */
	public boolean exists(String wrl) throws IOException {
		if (wrl == null) {
			throw new IOException("wrl not specified.");
		}
		File walletFile = new File(wrl);
		// This only checks the path; it does not open the file or check that it is a keystore.
		return walletFile.exists();
	}


	/**
	 * Change Password for the wallet
	 * Written to the wallet.
	 */
	public void changePassword(char[] newpwd) throws IOException {
		if (newpwd == null) {
			throw new IOException("Password cannot be null string.");
		}
		if (!isValidPassword(newpwd)) {
		}
		// Key entries are read with the old password first, so this loop must finish before
		// m_cPwdA is replaced.
		KeyStore ks = getKeyStore();
		try {
			Enumeration aliasE = ks.aliases();
			while (aliasE.hasMoreElements()) {
				String sAlias = (String) aliasE.nextElement();
				// Only key entries are re-protected with the new password; trusted certificate
				// entries carry no per-entry password and are left as they are.
				if (ks.isKeyEntry(sAlias)) {
					Key key = ks.getKey(sAlias, m_cPwdA);
					Certificate[] chain = ks.getCertificateChain(sAlias);
					ks.setKeyEntry(sAlias, key, newpwd, chain);
				}
			}
		} catch (Exception e) {
			IOException ioe = new IOException();
			throw (IOException) ioe.initCause(e);
		}
		try {
			// The password is switched before the store is serialized, so the integrity password
			// of the saved bytes matches the new key passwords. The caller's array itself is kept
			// here, not a copy as in create() and open().
			m_cPwdA = newpwd;
			setKeyStore(ks);
		} catch (Exception e) {
			IOException ioe = new IOException();
			throw (IOException) ioe.initCause(e);
		}
	}

	/**
	 * Returns the wallet byte array.
	 * @param autologin
	 * 	must be true if caller wants sso format or false otherwise
	 *
	 * @return
	 * 	An InputStream representation of the wallet byte array
	 *
	 * @throws IOException
	 */
	public InputStream getWalletArray(boolean autologin) throws IOException {
		// The autologin flag is ignored; the stream always reads the JKS bytes. After init() the
		// field is null and this constructor throws NullPointerException.
		return new ByteArrayInputStream(m_bWalletA);
	} //end getWalletArray() method

	/**
	 * Returns the wallet byte array.
	 * @param autologin
	 * 	must be true if caller wants sso format or false otherwise.
	 */
	public byte[] getWalletArrayB(boolean autologin) throws IOException {

		// The internal array is returned directly, so changes the caller makes to it change the
		// wallet state. The value is null before create(), open() or setWalletArray().
		return m_bWalletA;
	} //end getWalletArrayB() method

	/**
	 * Set the wallet byte array.
	 *
	 * @param wall_istr is the source of the wallet byte array.
	 * @param password is the wallet's password.
	 */
	public void setWalletArray(InputStream wall_istr, char[] password) throws IOException {
		init();
		if (wall_istr == null) {
			throw new IOException("InputStream is null");
		}
		if (password != null) {
			m_cPwdA = new char[password.length];
			System.arraycopy(password, 0, m_cPwdA, 0, password.length);
		}
		// The buffer size comes from available() and is filled by a single read(), so the whole
		// wallet must already be readable from the stream at this point.
		int wall_size = wall_istr.available();
		m_bWalletA = new byte[wall_size];
		wall_istr.read(m_bWalletA);
		// check if it is valid JKS
		KeyStore keyStore = getKeyStore();
		try {
			// Loading once more only checks that the bytes form a JKS store that opens with the
			// given password; a failure leaves the bytes in place.
			keyStore.load(new ByteArrayInputStream(m_bWalletA), m_cPwdA);
		} catch (Exception e) {
			IOException ioe = new IOException("Create jks store failed.");
			throw (IOException) ioe.initCause(e);
		}
	}

	/**
	 * Set the wallet byte array.
	 */
	public void setWalletArray(byte[] wall_ar, char[] password) throws IOException {
		setWalletArray(new ByteArrayInputStream(wall_ar), password);
		return;
	}


	/**
	 * Add Certification Request.
	 * Creates a self signed DSA key entry with serial number 7
	 * and a validity of 3650 days.
	 * Wallet is not written to disk.
	 *
	 * @param subjectDN the subject name
	 * @param keysize is the key size
	 * @param ext extensions, not used
	 * @param alias
	 * 	the name to be used in get and set the private key.
	 *
	 * @exception IOException if it fails to import the private key
	 *
	 * @see #createSelfSigned
	 */
	public void addCertRequest(X500Principal subjectDN, int keysize, OracleCertExtension ext, String alias) throws IOException, KeyStoreException,
	NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore();
		try {
			if (ks.containsAlias(alias)) {
			}
		} catch (KeyStoreException e) {
			IOException ioe = new IOException();
			throw (IOException) ioe.initCause(e);
		}

		/*
		 *    Make DSA "cert"
		 */
		//Handle DSA private key
		KeyPairGenerator gen = null;
		try {
			gen = KeyPairGenerator.getInstance("DSA");
		} catch (NoSuchAlgorithmException e) {
			IOException ioe = new IOException(e.getLocalizedMessage());
			throw (IOException) ioe.initCause(e);
		}
		gen.initialize(keysize);
		KeyPair keys = gen.generateKeyPair();
		PublicKey sunPublicKey = keys.getPublic();
		PrivateKey sunPrivateKey = keys.getPrivate();
		//convert into Oracle crypto key objects
		DSAPrivateKey privKey = new DSAPrivateKey(sunPrivateKey.getEncoded());
		DSAPublicKey pubKey = new DSAPublicKey(sunPublicKey.getEncoded());
		//create the certificate
		X500Name dn = new X500Name(subjectDN.toString()); //subject name
		X509 cert = null;
		// Every entry made here gets serial number 7 and a validity of 3650 days, about ten years
		// from the time of creation.
		BigInteger serialNum = new BigInteger("7");
		int iValidity = 3650;
		try {
			cert = new X509(dn, pubKey, dn, privKey, serialNum, iValidity);
			// Creating Sun X509Certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The Oracle certificate is parsed again as a standard X509Certificate, because a JKS
			// chain has to hold java.security.cert.Certificate objects.
			X509Certificate jcert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
			Certificate[] chain = new Certificate[] { jcert };
			new PKCS8EncodedKeySpec(privKey.getEncoded());
			KeyFactory keyFactory = KeyFactory.getInstance("DSA");
			// The private key is turned back into a provider DSA key from its PKCS#8 encoding, so
			// that the JKS store receives a standard PrivateKey.
			EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privKey.getEncoded());
			PrivateKey privateKey2 = keyFactory.generatePrivate(privateKeySpec);
			// The key is protected with the wallet password, the same one changePassword() and
			// exportCertReqB64() use to read it back.
			ks.setKeyEntry(alias, privateKey2, m_cPwdA, chain);
			setKeyStore(ks);
		} catch (Exception e) {
			IOException ioe = new IOException();
			throw (IOException) ioe.initCause(e);
		}
	}



	/**
	 * Create a self signed certificate. Does not check for duplicate aliases,
	 * so be sure duplicates do not occur.
	 *
	 * @param subjectDN the subject name
	 * @param iKeysize the key size
	 * @param iValidity
	 * @param serialNum
	 * @param ext extensions
	 * @param alias
	 * @exception IOException if it fails
	 *
	 */
	public void createSelfSigned(X500Principal subjectDN, int iKeysize, int iValidity, BigInteger serialNum, OracleCertExtension ext, String alias)
			throws IOException {
		createSelfSigned(subjectDN, iKeysize, iValidity, null, null, serialNum, ext, alias);
		return;
	}


	/**
	 * first param is the subject name
	 * second param is the key size
	 * third param is the validity in days; when 0 the notbefore and notafter dates are used
	 * fourth param is the notbefore date, can be null
	 * fifth param is the notafter date, can be null
	 * sixth is the serial number
	 * seventh is the extensions
	 * eighth is the alias
	 */
	private void createSelfSigned(X500Principal subjectDN, int iKeysize, int iValidity, Date notBefore, Date notAfter, BigInteger serialNum, OracleCertExtension ext,
			String alias) throws IOException {
		KeyStore ks = getKeyStore();
		try {
			if (ks.containsAlias(alias)) {
			}
		} catch (KeyStoreException e) {
			IOException ioe = new IOException();
			throw (IOException) ioe.initCause(e);
		}

		/*
		 *    Make DSA cert
		 */
		//Handle DSA private key
		KeyPairGenerator gen = null;
		try {
			gen = KeyPairGenerator.getInstance("DSA");
		} catch (NoSuchAlgorithmException e) {
			IOException ioe = new IOException(e.getLocalizedMessage());
			throw (IOException) ioe.initCause(e);
		}
		gen.initialize(iKeysize);
		KeyPair keys = gen.generateKeyPair();
		PublicKey sunPublicKey = keys.getPublic();
		PrivateKey sunPrivateKey = keys.getPrivate();
		//convert into Oracle crypto key objects
		DSAPrivateKey privKey = new DSAPrivateKey(sunPrivateKey.getEncoded());
		DSAPublicKey pubKey = new DSAPublicKey(sunPublicKey.getEncoded());
		//create the certificate
		X500Name dn = new X500Name(subjectDN.toString()); //subject name
		X509 cert = null;

		try {
			// A validity of 0 selects the notBefore and notAfter dates; any other value is taken
			// as a number of days from now.
			if (iValidity == 0) {
				cert = new X509(dn, pubKey, dn, privKey, serialNum, notBefore, notAfter);
			} else {
				cert = new X509(dn, pubKey, dn, privKey, serialNum, iValidity);
			}
			// Creating Sun X509Certificate
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate jcert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
			Certificate[] chain = new Certificate[] { jcert };
			new PKCS8EncodedKeySpec(privKey.getEncoded());
			KeyFactory keyFactory = KeyFactory.getInstance("DSA");
			EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privKey.getEncoded());
			PrivateKey privateKey2 = keyFactory.generatePrivate(privateKeySpec);
			// An existing entry with the same alias is replaced by setKeyEntry.
			ks.setKeyEntry(alias, privateKey2, m_cPwdA, chain);
			setKeyStore(ks);
		} catch (Exception e) {
			IOException ioe = new IOException("JKS Load Error");
			throw (IOException) ioe.initCause(e);
		}
		return;
	} //end createSelfSigned()


	/**
	 * first param is the alias
	 */
	public String exportCertReqB64(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException,
	UnrecoverableKeyException {
		if (alias == null) {
			throw new IOException("alias not specified.");
		}
		String sCertReq = null;
		KeyStore ks = getKeyStore();
		if (!ks.isKeyEntry(alias)) {
			throw new IOException("KEY Entry not found");
		}
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
		// The casts require a DSA key entry; a key of any other algorithm raises
		// ClassCastException here.
		java.security.interfaces.DSAPublicKey pubkey = (java.security.interfaces.DSAPublicKey) cert.getPublicKey();
		PrivateKey pvtkey = (PrivateKey) ks.getKey(alias, m_cPwdA);
		DSAPublicKey p_pubkey = new DSAPublicKey(pubkey.getEncoded());
		DSAPrivateKey p_pvtkey = new DSAPrivateKey(pvtkey.getEncoded());
		oracle.security.crypto.core.KeyPair keys = new oracle.security.crypto.core.KeyPair(p_pubkey, p_pvtkey);
		CertificateRequest request = new CertificateRequest(new X500Name(cert.getSubjectDN().toString()), keys);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.output(out);
		// The result has a newline after the header and another before the footer, and the Base64
		// body is one line with no wrapping.
		sCertReq = CERT_REQ_HEADER + '\n' + Base64.getEncoder().encodeToString(out.toByteArray()) + '\n' + CERT_REQ_FOOTER;
		return sCertReq;
	} //end exportCertReqB64() method

	/**
	 * Import trusted certs under the alias; the second and later certs of
	 * the stream go under alias_1, alias_2 and so on. Fails if the alias
	 * already exists.
	 *
	 * @param istr
	 * @param isTrustPoint
	 * @param alias
	 */
	public void importCert(InputStream istr, boolean isTrustPoint, String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException,
	CertificateException {
		KeyStore ks = getKeyStore();
		OraclePKIX509CertImpl[] certs = OraclePKIGenFunc.readCertsAt(istr);
		// When isTrustPoint is false nothing is added, but the store is still serialized again
		// below.
		if (isTrustPoint) {
			if (ks.containsAlias(alias)) {
				throw new IOException("A trusted certificate entry with alias='" + alias + "' already exists in keystore.");
			}

			// The first certificate is stored under the alias and each further one, such as the
			// rest of a CA chain, under the alias with "_" and its position, so none replaces another.
			for (int i = 0; i < certs.length; i++) {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				X509Certificate jcert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certs[i].getX509().getEncoded()));
				ks.setCertificateEntry(i == 0 ? alias : alias + "_" + i, jcert);
			}
		}
		setKeyStore(ks);
		return;
	}

	//Builds the chain from the user cert up through the given trusted certs
	X509Certificate[] makeChain(Vector tcerts, X509Certificate ucert) throws IOException {
		X509Certificate[] chain = null;
		Vector certChainOutV = new Vector(tcerts.size() + 1);
		boolean found_signer = false;
		certChainOutV.addElement(ucert);
		// Each match is removed from tcerts, so the loop ends after at most tcerts.size() passes.
		// For example, a user cert issued by B, B issued by Root and Root self-issued give the
		// chain [user, B, Root].
		do {
			found_signer = false;
			for (int i = 0; i < tcerts.size(); i++) {
				if ((  	(X509Certificate) tcerts.get(i)
						).getSubjectDN()
						.equals((  	(X509Certificate) certChainOutV.lastElement()
								).getIssuerDN())) {
					found_signer = true;
					certChainOutV.addElement(tcerts.get(i));
					// The caller's vector is changed: certificates placed in the chain are removed
					// from it.
					tcerts.remove(i);
					break;
				}
			}
		} while (found_signer);

		// the chain must end at a self signed certificate
		X509Certificate lcert = (X509Certificate) certChainOutV.lastElement();
		// A chain whose last element is not self-issued could not be completed from tcerts, so it
		// is rejected. A self-issued user cert alone gives a chain of length 1.
		if (!lcert.getSubjectX500Principal().equals(lcert.getIssuerX500Principal())) {
			throw new IOException("Could not make chain for user cert.");
		}

		// Chain is valid
		chain = new X509Certificate[certChainOutV.size()];
		for (int i = 0; i < chain.length; i++) {
			chain[i] = (X509Certificate) certChainOutV.get(i);
		}
		return chain;
	}


	/**
	 * first param is the alias
	 */
	public String exportCertB64(String alias) throws IOException, KeyStoreException, CertificateEncodingException {

		String sCert = null;
		KeyStore ks = getKeyStore();
		if (!ks.isKeyEntry(alias)) {
			throw new IOException("Entry specified by alias is not a key entry");
		}
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
		if (cert != null) {
			byte[] cenc = cert.getEncoded();
			// The same layout as certificate requests is used: a newline after the header and
			// another before the footer.
			sCert = CERT_HEADER + '\n' + Base64.getEncoder().encodeToString(cenc) + '\n' + CERT_FOOTER;
		}
		// Null is returned when the key entry has no certificate.
		return sCert;
	}

	/**
	 * Returns the certificate request DNs installed in the wallet
	 * in the format of an array of X500Principal.
	 * 
	 * @param personaIndex is the persona index, not used.
	 */
	public X500Principal[] getCertReqDNs(int personaIndex) throws IOException, KeyStoreException, NoSuchAlgorithmException,
	UnrecoverableKeyException {
		X500Principal[] dn;
		Vector vec = new Vector();
		KeyStore ks = getKeyStore();
		Enumeration aliasE = null;
		aliasE = ks.aliases();
		while (aliasE.hasMoreElements()) {
			String sAlias = (String) aliasE.nextElement();
			if (ks.isKeyEntry(sAlias)) {
				X509Certificate cert = (X509Certificate) ks.getCertificate(sAlias);
				// Only key entries whose certificate is self-issued count as certificate requests;
				// entries with a certificate from another issuer are skipped.
				if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
					continue;
				}
				vec.add(new X500Principal(cert.getSubjectDN().toString()));
			}
		}
		dn = new X500Principal[vec.size()];
		int i = 0;
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			dn[i] = (X500Principal) e.nextElement();
			i++;
		}
		return dn;
	}


	// Not supported for JKS
	public int getCertReqCount(int personaIndex, boolean isNonissuedCertOnly) throws IOException, KeyStoreException,
	NoSuchAlgorithmException, UnrecoverableKeyException {
		// This variant always fails; the one-argument getCertReqCount supplies the count.
		throw new IOException("Not implemented.");
	}


	/**
	 * first param is the persona index
	 */
	public int getCertReqCount(int personaIndex) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

		int count = 0;
		KeyStore ks = getKeyStore();
		Enumeration aliasE = null;
		aliasE = ks.aliases();

		int index = 0;
		while (aliasE.hasMoreElements()) {
			String sAlias = (String) aliasE.nextElement();
			if (ks.isKeyEntry(sAlias)) {
				X509Certificate cert = (X509Certificate) ks.getCertificate(sAlias);
				// This applies the same self-issued rule as getCertReqDNs(), so the count matches
				// that array's length; personaIndex is ignored.
				if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
					continue;
				}

				count++;
			}
		}
		return count;
	}


	/**
	 * first param is the persona index
	 */
	public String[] getCertReqAliases(int personaIndex) throws IOException, KeyStoreException, NoSuchAlgorithmException,
	UnrecoverableKeyException {
		String[] al;
		Vector vec = new Vector();
		KeyStore ks = getKeyStore();
		Enumeration aliasE = null;
		aliasE = ks.aliases();
		while (aliasE.hasMoreElements()) {
			String sAlias = (String) aliasE.nextElement();
			if (ks.isKeyEntry(sAlias)) {
				X509Certificate cert = (X509Certificate) ks.getCertificate(sAlias);
				// This uses the same self-issued filter as getCertReqDNs(), so aliases and DNs
				// refer to the same entries.
				if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
					continue;
				}
				vec.add(sAlias);

			}
		}
		al = new String[vec.size()];
		int i = 0;
		for (Enumeration e = vec.elements(); e.hasMoreElements();) {
			al[i] = (String) e.nextElement();
			i++;
		}
		return al;
	}


	/**
	 * return and ArrayList holding an ArrayList/subject/alias.
	 * <li>
	 * item 0 is the subject DN and item 1 is the alias.
	 * @param personaIndex
	 * @return ArrayList holding ArrayList of subject Name and Alias
	 */
	public ArrayList getCertReqDNalias(int personaIndex)
			throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

		ArrayList dnAlias = new ArrayList();
		KeyStore ks = getKeyStore();
		Enumeration aliasE = null;
		aliasE = ks.aliases();
		while (aliasE.hasMoreElements()) {
			String sAlias = (String) aliasE.nextElement();
			if (ks.isKeyEntry(sAlias)) {
				ArrayList creqDNAlias = new ArrayList();
				X509Certificate cert = (X509Certificate) ks.getCertificate(sAlias);
				// A self-issued entry gives a two-item list of subject DN and then alias; other
				// key entries are left out.
				if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
					continue;
				}
				creqDNAlias.add(cert.getSubjectDN().toString());
				creqDNAlias.add(sAlias);
				dnAlias.add(creqDNAlias);
			}
		}
		return dnAlias;
	}

	/**
	 * first param is the alias and the wallet is written.
	 */
	public void removeTrustpoint(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore();
		// Only trusted certificate entries can be removed here; key entries are rejected.
		if (!ks.isCertificateEntry(alias)) {
			throw new IOException("Entry with input alias is not trusted cert.");
		}

		ks.deleteEntry(alias);
		setKeyStore(ks);
		return;
	}

	/**
	 * Removes all trusted certificates and the wallet is written.
	 *
	 */
	public void removeTrustpoints() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore();
		Enumeration aliasE = ks.aliases();
		while (aliasE.hasMoreElements()) {
			String sAlias = (String) aliasE.nextElement();
			// Only trusted certificates are deleted; key entries and their chains stay.
			if (ks.isCertificateEntry(sAlias)) {
				ks.deleteEntry(sAlias);
			}
		}
		setKeyStore(ks);
		return;
	}

	/**
	 * Delete the cert and (its private key). The wallet is written.
	 *
	 * @param alias
	 * @exception IOException
	 */
	public void deleteCert(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = getKeyStore();
		// Only key entries are accepted; the private key and its chain are removed together.
		if (!ks.isKeyEntry(alias)) {
			throw new IOException("Entry with input alias is not user cert.");
		}

		ks.deleteEntry(alias);
		setKeyStore(ks);
		return;
	}

	/**
	 * Delete the cert request and (its private key). The wallet is written.
	 *
	 * @param alias
	 * @exception IOException
	 */
	public void deleteCertReq(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
	UnrecoverableKeyException {
		KeyStore ks = getKeyStore();
		// This is the same as deleteCert(): any key entry is deleted, whether it is self-issued or
		// not.
		if (!ks.isKeyEntry(alias)) {
			throw new IOException("Entry with input alias is not user cert.");
		}

		ks.deleteEntry(alias);
		setKeyStore(ks);
		return;
	}


	/**
	 * Lists all aliases
	 */
	public java.util.Enumeration listAliases() throws IOException, java.security.KeyStoreException, java.security.NoSuchAlgorithmException,
	java.security.cert.CertificateException {
		KeyStore ks = getKeyStore();
		// The enumeration comes from a new copy of the store, so later changes to the wallet do
		// not show in it.
		return ks.aliases();
	}


	/*=================Methods not used in JKS======================*/
	public void createSSO() throws IOException {
		// SSO formats do not apply to JKS, so these methods always throw.
		throw new IOException();
	}

	public synchronized void saveSSO() throws IOException {
		throw new IOException();
	}

	/**
	 * Save Local SSO; not supported for JKS.
	 */
	public void saveLSSO() throws IOException {
		throw new IOException();
	}


	/**
	 * Return the secret store of this wallet; not supported for JKS.
	 */
	public synchronized OracleSecretStore getSecretStore() throws IOException, OracleSecretStoreException {
		throw new IOException();
	}

	/**
	 * Set the secret store of this wallet; not supported for JKS.
	 */
	public synchronized void setSecretStore(OracleSecretStore store) throws IOException, OracleSecretStoreException {
		throw new IOException();
	}

	//   Not supported for JKS
	public boolean isAutoLoginOnly() throws IOException {
		throw new IOException();
	}

	//	 Returns null JKS equivalent is not needed
	public Enumeration getWalletPersonas() {
		// Callers must handle null here; no persona list exists for JKS.
		return null;
	}


	/**
	 * Adds a PKCS11 certificate request; not supported for JKS.
	 */
	public void Pkcs11AddCertReq(String libraryName, String tokenLabel, String tokenPassword, String dn, int keySize, String randSeed)
			throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, Exception {
		// The PKCS11 methods below always throw IOException for JKS.
		throw new IOException();
	}


	/**
	 * Checks whether the store contains PKCS11 information;
	 * not supported for JKS.
	 */
	public boolean containsPkcs11Info() throws IOException, NoSuchAlgorithmException, CertificateException {

		throw new IOException();
	} /* end containsPkcs11Info() method */



	/**
	 * Returns the PKCS11 driver info installed in the wallet;
	 * not supported for JKS.
	 */
	public String[] getPkcs11Info()
			throws IOException, NoSuchAlgorithmException, CertificateException {

		throw new IOException();
	}


	/**
	 *
	 * Adds PKCS11 p11ContentsLabel field contents
	 */
	public void addP11CertLbl(String certLabel) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

		throw new IOException();
	}


	/**
	 *
	 * Adds TokenLibName
	 */
	public void addP11Lib(String libraryName) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

		throw new IOException();
	}

	/**
	 *
	 * Adds tokenLabelName
	 */
	public void addP11TokenLabel(String tokenLabel) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		throw new IOException();

	}


	/**
	 *
	 * Adds tokenPassword
	 */
	public void addP11TokenPwd(String tokenPassword) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		throw new IOException();
	}


	/*
	 * Get SSL server certificate; not supported for JKS.
	 */
	public X509Certificate getSSLCert(boolean isServ) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		throw new IOException();
	}

	/*
	 * Get SSL server certificate alias; not supported for JKS.
	 */
	public String getSSLCertAlias(boolean isServ) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		throw new IOException();
	}


	/**
	 * Finds the trustpoint needed for a certificate chain; not supported for JKS.
	 */
	public String trustpointNeededB64(String chain, String DN, boolean addLowest)
			throws IOException, KeyStoreException, NoSuchAlgorithmException, java.security.cert.CertificateException {
		throw new IOException();
	}


	/**
	 *
	 * first param is the subject DN
	 */
	public boolean isTrustedCertUsedInChain(X500Principal subjectDN) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException

			{
		throw new IOException();
	}

	/*===================================Private Methods=========================*/

	private void init() {
		// This clears the password, location and bytes, so each create, open or setWalletArray
		// begins with no earlier wallet state.
		m_cPwdA = null;
		m_sWrl = null;
		m_bWalletA = null;
		return;
	}
}

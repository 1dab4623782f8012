package oracle.iam.platform.config;

/**
 * The PKI provider of the crypto configuration: the class implementing signatures.
 */
public class PKIProviderConfigParams {

    private final String pkiProviderName;

    /**
     * The name of the class implementing signatures, kept as given without any check.
     */
    public PKIProviderConfigParams(String pkiProviderName) {
        this.pkiProviderName = pkiProviderName;
    }

    public String getPKIProviderName() {
        return pkiProviderName;
    }
}

// Stand-in for the application server's web-service security policy feature: names the policy a client port uses.
package weblogic.wsee.jws.jaxws.owsm;

import javax.xml.ws.WebServiceFeature;

public class SecurityPolicyFeature extends WebServiceFeature {

    private final String policy;

    public SecurityPolicyFeature(String policy) {
        this.policy = policy;
        this.enabled = true;
    }

    public String getID() {
        return policy;
    }
}

// Stand-in for the workflow server's composite name (partition/name!revision).
package oracle.soa.management;

public class CompositeDN {

    private final String dn;

    public CompositeDN(String dn) {
        this.dn = dn;
    }

    public String getStringDN() {
        return dn;
    }

    public String toString() {
        return dn;
    }
}

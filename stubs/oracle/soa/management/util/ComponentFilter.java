// Stand-in for the workflow server's filter on components (by composite and engine type).
package oracle.soa.management.util;

public class ComponentFilter {

    private String compositeDN;
    private String engineType;

    public void setCompositeDN(String compositeDN) {
        this.compositeDN = compositeDN;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }
}

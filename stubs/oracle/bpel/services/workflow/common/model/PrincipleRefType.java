// Stand-in for the workflow client's PrincipleRefType (a user or group with its realm).
package oracle.bpel.services.workflow.common.model;

public class PrincipleRefType {

    private String name;
    private String realm;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setType(String type) {
        this.type = type;
    }
}

// Stand-in for the workflow client's ObjectFactory (factory of the common workflow types).
package oracle.bpel.services.workflow.common.model;

public class ObjectFactory {

    public Participant createParticipant() {
        return new Participant();
    }

    public PrincipleRefType createPrincipleRefType() {
        return new PrincipleRefType();
    }
}

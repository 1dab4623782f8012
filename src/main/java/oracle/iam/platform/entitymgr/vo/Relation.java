package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance of a relation between entities: each participant under its role name in the
 * relation (for example "role" and "user"), plus the relation's own attribute values.
 */
public class Relation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String relationType;
    /**
     * One entity per role name; a repeated role keeps the last entity. Both maps are copied at
     * construction, and the getters return these live copies.
     */
    private final HashMap<String, Entity> participants = new HashMap<String, Entity>();
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public Relation(String relationType, Map<String, Entity> participants, Map<String, Object> attributes) {
        this.relationType = relationType;
        // A null participants or attributes map leaves that map empty.
        if (participants != null)
            this.participants.putAll(participants);
        if (attributes != null)
            this.attributes.putAll(attributes);
    }

    public String getRelationType() {
        return relationType;
    }

    public Map<String, Entity> getParticipants() {
        return participants;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}

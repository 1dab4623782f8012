// Stand-in overlay for the connector framework's EmbeddedObject (absent from ConnId): an object of a class nested as the value of an attribute.
package org.identityconnectors.framework.common.objects;

import java.util.Collections;
import java.util.Set;

public final class EmbeddedObject {

    private final ObjectClass objectClass;
    private final Set<Attribute> attributes;

    EmbeddedObject(ObjectClass objectClass, Set<Attribute> attributes) {
        this.objectClass = objectClass;
        this.attributes = Collections.unmodifiableSet(attributes);
    }

    public Attribute getAttributeByName(String name) {
        return AttributeUtil.find(name, attributes);
    }

    public String toString() {
        return objectClass + " " + attributes;
    }
}

// Stand-in overlay for the connector framework's EmbeddedObjectBuilder (absent from ConnId): builds an EmbeddedObject.
package org.identityconnectors.framework.common.objects;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class EmbeddedObjectBuilder {

    private ObjectClass objectClass;
    private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();

    public EmbeddedObjectBuilder setObjectClass(ObjectClass objectClass) {
        this.objectClass = objectClass;
        return this;
    }

    public EmbeddedObjectBuilder addAttribute(Attribute... attrs) {
        for (Attribute attr : attrs) {
            attributes.put(attr.getName(), attr);
        }
        return this;
    }

    public EmbeddedObjectBuilder addAttribute(String name, Object... values) {
        return addAttribute(AttributeBuilder.build(name, values));
    }

    public EmbeddedObjectBuilder addAttributes(Collection<Attribute> attrs) {
        for (Attribute attr : attrs) {
            addAttribute(attr);
        }
        return this;
    }

    public EmbeddedObject build() {
        if (objectClass == null) {
            throw new IllegalStateException("An embedded object needs an object class");
        }
        return new EmbeddedObject(objectClass, new LinkedHashSet<Attribute>(attributes.values()));
    }
}

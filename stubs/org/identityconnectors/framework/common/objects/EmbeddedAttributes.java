// Stand-in for the connector framework's members that ConnId's AttributeBuilder and OperationalAttributes lack: the
// operational attribute CURRENT_ATTRIBUTES (an object's values before a change, as an EmbeddedObject), and attribute
// values that are EmbeddedObjects, which ConnId's AttributeBuilder refuses.
package org.identityconnectors.framework.common.objects;

import java.util.ArrayList;
import java.util.Set;

public final class EmbeddedAttributes {

    public static final String CURRENT_ATTRIBUTES = AttributeUtil.createSpecialName("CURRENT_ATTRIBUTES");

    private EmbeddedAttributes() {
    }

    public static Attribute buildCurrentAttributes(final ObjectClass objectClass, final Set<Attribute> attributes) {
        return addValue(new AttributeBuilder().setName(CURRENT_ATTRIBUTES),
                new EmbeddedObjectBuilder().setObjectClass(objectClass).addAttributes(attributes).build()).build();
    }

    /**
     * Adds the values to the builder in their order: an EmbeddedObject as it is, any other value through the
     * builder's own addValue, which checks it.
     */
    public static AttributeBuilder addValue(final AttributeBuilder builder, final Object... values) {
        for (Object v : values) {
            if (v instanceof EmbeddedObject) {
                if (builder.value == null) {
                    builder.value = new ArrayList<Object>();
                }
                builder.value.add(v);
            } else {
                builder.addValue(v);
            }
        }
        return builder;
    }
}

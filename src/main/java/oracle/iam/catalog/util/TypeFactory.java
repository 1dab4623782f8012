/*
 * Registers, per metadata type, the DataType class that builds its where clauses, and makes a new
 * instance by reflection on each request; only String is registered.
 */
package oracle.iam.catalog.util;

import java.util.EnumMap;
import java.util.Map;

import oracle.iam.catalog.vo.DataType;
import oracle.iam.catalog.vo.MetaDataDefinition;

/**
 * Makes the DataType that builds the where clauses for a metadata type.
 */
class TypeFactory {

    private static final Map<MetaDataDefinition.Type, Class<? extends DataType>> TYPES =
        new EnumMap<MetaDataDefinition.Type, Class<? extends DataType>>(MetaDataDefinition.Type.class);

    static {
        TYPES.put(MetaDataDefinition.Type.String, DataType.class);
    }

    private TypeFactory() {
    }

    static DataType getTypeInstance(MetaDataDefinition.Type type) throws InstantiationException,
                                                                         IllegalAccessException {
        // A type with no entry makes get return null, so this line throws NullPointerException.
        return TYPES.get(type).newInstance();
    }
}

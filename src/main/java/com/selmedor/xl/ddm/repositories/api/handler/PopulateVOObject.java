package com.selmedor.xl.ddm.repositories.api.handler;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaColumnElementIntf;
import com.selmedor.xl.ddm.repositories.api.intf.ApiAttributesMetaDataIntf;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaInstanceIntf;

/**
 * Base of the API handlers: fills a value object from an imported schema instance. Each attribute
 * of the instance is set through the object's setter named after the attribute ("set" and the
 * name with its first letter upper case). An attribute whose metadata says it needs no setter is
 * skipped; an attribute of the old value type is set from its value as exported, any other from
 * its new (imported) value, or its value when it has none.
 */
public abstract class PopulateVOObject {

	protected void populateVoObject(Object vo, ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {
		Map<String, AttributeDataInstanceIntf> values = apiSchemaInstance.getAttributeValueMap();
		if (values == null) {
			return;
		}
		for (AttributeDataInstanceIntf attributeData : values.values()) {
			SchemaColumnElementIntf element = attributeData.getAttributeElement();
			// The imported value is used first, and the old value only when nothing was imported.
			Object value = attributeData.getNewValue() != null ? attributeData.getNewValue() : attributeData.getValue();
			Class type = null;
			if (element instanceof ApiAttributesMetaDataIntf) {
				ApiAttributesMetaDataIntf apiElement = (ApiAttributesMetaDataIntf) element;
				if (!apiElement.isSetterRequired()) {
					continue;
				}
				// The old value type always takes the exported value, even when it is null and a
				// new value exists.
				if (apiElement.isOldValueType()) {
					value = attributeData.getValue();
				}
				// A known type narrows the setter to the overload taking exactly that class.
				type = apiElement.getKlass();
			}
			// Without metadata the column name is used as it is: usr_key looks for setUsr_key. An
			// empty name throws.
			String name = element != null ? element.getName() : attributeData.getColumnName();
			Method setter = findSetter(vo.getClass(), "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), type);
			// A null is never passed to a primitive parameter, which invoke would reject. An
			// attribute with no matching setter is skipped.
			if (setter != null && (value != null || !setter.getParameterTypes()[0].isPrimitive())) {
				setter.invoke(vo, convert(value, setter.getParameterTypes()[0]));
			}
		}
	}

	private static Method findSetter(Class klass, String name, Class type) {
		// The first public one-argument method with the name wins. With no type given, the choice
		// among overloads follows getMethods order, which is unspecified.
		for (Method method : klass.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1
					&& (type == null || method.getParameterTypes()[0].equals(type))) {
				return method;
			}
		}
		return null;
	}

	private static Object convert(Object value, Class type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		if (type == String.class) {
			// Strings keep their untrimmed text.
			return value.toString();
		} else if (type == long.class || type == Long.class) {
			// Non-numeric text throws NumberFormatException out of populateVoObject.
			return Long.valueOf(text);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			// Only "1" or "true" in any case gives true; anything else, "yes" included, gives
			// false.
			return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == Date.class && value instanceof Number) {
			// A number is taken as milliseconds since the epoch. Any other value for a Date, and
			// any other type, is passed through unchanged to the setter.
			return new Date(((Number) value).longValue());
		}
		return value;
	}
}

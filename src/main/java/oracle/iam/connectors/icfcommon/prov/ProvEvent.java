/*
 * ProvEvent turns the values of a process form into connector attributes by following a lookup of
 * field-to-attribute mappings. The constructor parses every lookup entry into a FieldMapping and
 * reads the uid from the uid mapping's field. Each public build method fills a map from attribute
 * name to builder, through handleField for plain fields or handleChildForm for child-table rows,
 * and then builds one Attribute per entry. Lookup-flagged values go through parseEntitlement, and
 * convertToICFType then converts them to the type that the schema or the field flags pick.
 * Embedded-object values are gathered in lazyAttributeBuilders, which lasts as long as the
 * instance, so every build call shares it.
 */
package oracle.iam.connectors.icfcommon.prov;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.FieldMapping;
import oracle.iam.connectors.icfcommon.FieldMapping.AttributeMapping;
import oracle.iam.connectors.icfcommon.FieldMapping.FieldFlag;
import oracle.iam.connectors.icfcommon.Form;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ReconciledLookup;
import oracle.iam.connectors.icfcommon.util.TypeUtil;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.AttributeInfo;
import org.identityconnectors.framework.common.objects.EmbeddedAttributes;
import org.identityconnectors.framework.common.objects.EmbeddedObject;
import org.identityconnectors.framework.common.objects.EmbeddedObjectBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.ObjectClassInfo;
import org.identityconnectors.framework.common.objects.OperationalAttributes;
import org.identityconnectors.framework.common.objects.Schema;
import org.identityconnectors.framework.common.objects.Uid;

/**
 * Provisioning mapping wrapper
 * 
 */
public final class ProvEvent {
	private static final Log LOG = Log.getLog(ProvEvent.class);
	
	private final Form form;
	/**
	 * Filled once in the constructor; every build method and lookup below iterates this set rather
	 * than re-reading the lookup.
	 */
	private final Set<FieldMapping> fieldMappings;
	/**
	 * May be null; getAttributeInfo then finds nothing, so types fall back to String, or
	 * GuardedString for the password attributes.
	 */
	private final Schema schema;
	private final ObjectClass objectClass;
	
	/**
	 * Stays null unless the uid mapping's field, after lookup parsing, is non-blank.
	 */
	private Uid uid;
	
	/**
	 * Set from the uid mapping even when the uid itself stays null because the field was blank.
	 */
	private String uidFieldLabel;

	/**
	 * Only form and provMapping are null-checked; the uid value is read from the form here once,
	 * so later form changes do not reach getUid.
	 */
	public ProvEvent(Form form, Lookup provMapping, ObjectClass objectClass, Schema schema) {
		Assertions.nullCheck(form, "form");
		Assertions.nullCheck(provMapping, "provMapping");
		this.form = form;
		this.schema = schema;
		fieldMappings = new HashSet<FieldMapping>();
		this.objectClass = objectClass;
		
		for (Map.Entry<String, String> mappingEntry : provMapping.toMap().entrySet()) {
			FieldMapping fieldMapping = new FieldMapping(mappingEntry.getKey(), mappingEntry.getValue());
			if (fieldMapping.isUid()) {
				buildUid(fieldMapping);
				uidFieldLabel = fieldMapping.getFieldLabel();
			}
			fieldMappings.add(fieldMapping);
		}	
	}

	/**
	 * @return uid
	 */
	public Uid getUid() {
		return uid;
	}

	/**
	 * Builds attributes
	 * 
	 * @return attributes
	 */
	public Set<Attribute> buildAttributes() {
		// Passes includeEmptyAsNull as false, so a blank non-template field adds no attribute at
		// all; child-form mappings are left to buildChildFormAttributes.
		Map<String, AttributeBuilder> attributeBuilders = new HashMap<String, AttributeBuilder>();
		for (FieldMapping fieldMapping : fieldMappings) {
			if (!fieldMapping.isChildForm()) {
				handleField(attributeBuilders, fieldMapping, false);
			}
		}
		return buildAttributes(attributeBuilders);
	}
	
	/**
	 * Builds attributes
	 * 
	 * @param fieldLabels
	 *            to be included in build
	 * @return attributes
	 */
	public Set<Attribute> buildSingleAttributes(String... fieldLabels) {
		// Labels with no mapping are skipped silently. A blank field still yields an attribute
		// built from a null value, because includeEmptyAsNull is true. Passing the same plain
		// label twice throws from handleField's multiple-fields check.
		Map<String, AttributeBuilder> attributeBuilders = new HashMap<String, AttributeBuilder>();
		if (fieldLabels != null) {
			
			for (String label : fieldLabels) {
				FieldMapping fieldMapping = getByLabel(fieldMappings, label);
				if (fieldMapping!=null && fieldMapping.isChildForm()) {
					throw new IllegalArgumentException("Can't handle child form mapping: "+label);
				}
				if (fieldMapping != null) {
					handleField(attributeBuilders, fieldMapping, true);
				}
			}
		}
		return buildAttributes(attributeBuilders);
	}
	
	/**
	 * Builds attributes defined by template
	 * 
	 * @return attributes
	 */
	public Set<Attribute> buildTemplateAttributes() {
		// Takes only template mappings; blank template results are kept as null values.
		Map<String, AttributeBuilder> attributeBuilders = new HashMap<String, AttributeBuilder>();
		for (FieldMapping fieldMapping : fieldMappings) {
			if (fieldMapping.isTemplate()) {
				handleField(attributeBuilders, fieldMapping, true);
			}
		}
		return buildAttributes(attributeBuilders);
	}
	
	/**
	 * Builds child form attributes
	 * 
	 * @param childForm
	 *            label of child form table
	 * @return attributes
	 */
	public Set<Attribute> buildChildFormAttributes(String childForm) {
		// A label that matches no mapping gives an empty list and so an empty attribute set.
		Assertions.nullCheck(childForm, "childForm");
		Map<String, AttributeBuilder> attributeBuilders = new HashMap<String, AttributeBuilder>();
		List<FieldMapping> childFieldMappings = new ArrayList<FieldMapping>();
		for (FieldMapping fieldMapping : fieldMappings) {
			if (childForm.equals(fieldMapping.getChildForm())) {
				childFieldMappings.add(fieldMapping);
			}
		}
		handleChildForm(attributeBuilders, childFieldMappings);
		return buildAttributes(attributeBuilders);
	}
	
	/**
	 * @return uid field label
	 */
	public String getUidFieldLabel() {
		return uidFieldLabel;
	}
	
	/**
	 * Returns mapping which have <code>flag</code>
	 * 
	 * @param flag selected fields
	 * @return mapping which have <code>flag</code>
	 */
	public Set<FieldMapping> getFieldMappingByFlag(FieldFlag flag){
		// Returns a new set, so callers can change it without touching fieldMappings.
		Set<FieldMapping> retFieldMappings = new HashSet<FieldMapping>();
		for (FieldMapping fieldMapping : fieldMappings) {
			if (fieldMapping.getFieldFlags().contains(flag)) {
				retFieldMappings.add(fieldMapping);
			}
		}
		return retFieldMappings;
	}
	
	private Set<Attribute> buildAttributes(Map<String, AttributeBuilder> attributeBuilders) {
		Set<Attribute> attributes = new HashSet<Attribute>();
		for (AttributeBuilder abuilder : attributeBuilders.values()) {
			attributes.add(abuilder.build());
		}
		return attributes;
	}

	private void buildUid(FieldMapping fieldMapping) {
		String value = form.getFieldValueByLabel(fieldMapping.getFieldLabel());
		value = parseEntitlement(fieldMapping, value);
		if (StringUtil.isNotBlank(value)) {
			this.uid = new Uid(value);
		}
	}

	/**
	 * Unlike handleField, mappings that share an attribute name share one builder here, so their
	 * values accumulate instead of throwing. alreadyHandled is filled only in the embedded branch.
	 * The first mapping of an embedded group reads every row and takes all of its sibling columns,
	 * so the siblings are skipped when the loop reaches them.
	 */
	private void handleChildForm(Map<String, AttributeBuilder> attributeBuilders,
			List<FieldMapping> childFieldMapping) {
		LOG.ok("Handling [{0}]", childFieldMapping);
		List<FieldMapping> alreadyHandled = new ArrayList<FieldMapping>();
		for (FieldMapping fieldMapping : childFieldMapping) {
			if (!alreadyHandled.contains(fieldMapping)) {
				if (!fieldMapping.getFieldFlags().contains(FieldFlag.IGNORE)) {
					AttributeBuilder abuilder = attributeBuilders.get(fieldMapping.getAttributeName());
					if (abuilder == null) {
						abuilder = new AttributeBuilder();
						abuilder.setName(fieldMapping.getAttributeName());
						attributeBuilders.put(fieldMapping.getAttributeName(), abuilder);
					}
	
					if (fieldMapping.isEmbeddedObject()) {
						// One EmbeddedObject is built per child-table row.
						List<Map<String, String>> rows = form.getChildFormFieldValues(fieldMapping.getChildForm());
						for (Map<String, String> row : rows) {
							EmbeddedObjectBuilder eobuilder = new EmbeddedObjectBuilder();
							ObjectClass embeddedObjectClass = new ObjectClass(fieldMapping.getEmbeddedObjectClassName());
							eobuilder.setObjectClass(embeddedObjectClass);
							for (FieldMapping mapping : childFieldMapping) {
								// Siblings are the mappings with the same embedded class name and
								// the same attribute name. For example, with mappings for embedded
								// attributes name and start in one group, a table of three rows
								// gives three objects that each hold name and start. The inner
								// loop also matches fieldMapping itself, so it is marked as
								// handled too.
								if (fieldMapping.getEmbeddedObjectClassName().equals(
										mapping.getEmbeddedObjectClassName())
										&& fieldMapping.getAttributeName().equals(mapping.getAttributeName())) {
									String value = row.get(mapping.getFieldLabel());
									value = parseEntitlement(mapping, value);
									// The type is looked up on the embedded class, not on the
									// event's object class.
									Object oValue = convertToICFType(value,
											getAttributeType(embeddedObjectClass, mapping, mapping.getEmbeddedAttributeName()));
									eobuilder.addAttribute(mapping.getEmbeddedAttributeName(), oValue);
									alreadyHandled.add(mapping);
								}
							}
							EmbeddedAttributes.addValue(abuilder, eobuilder.build());
						}
					} else {
						// One value per child row for this label; the converted list adds each
						// element as a separate value of the attribute.
						List<String> values = form.getChildFormFieldValueByLabel(fieldMapping.getChildForm(),
								fieldMapping.getFieldLabel());
						values = parseEntitlement(fieldMapping, values);
						abuilder.addValue(convertToICFType(values, getAttributeType(fieldMapping,
								fieldMapping.getAttributeName())));
					}
					// The guard keeps build() from being called just to produce a log line.
					if (LOG.isOk()) {
						LOG.ok("Field [{0}] mapped to [{1}]", fieldMapping.getFieldLabel(), abuilder.build());
					}
				}
			}
		}
	}

	private void handleField(Map<String, AttributeBuilder> attributeBuilders,
			FieldMapping fieldMapping,boolean includeEmptyAsNull) {
		LOG.ok("Handling [{0}]", fieldMapping);
		
		// Embedded mappings return early and skip the multiple-field check, because
		// createAttributeBuilder merges them under one name and the put below replaces the earlier
		// builder with one that holds every value so far.
		if (fieldMapping.isEmbeddedObject()) {
			Object attValue = getSimpleAttributeValue(fieldMapping);
			if (attValue != null || includeEmptyAsNull) {
				AttributeBuilder attributeBuilder = createAttributeBuilder(fieldMapping.getAttributeMapping(), attValue);
				attributeBuilders.put(fieldMapping.getAttributeName(), attributeBuilder);
				if (LOG.isOk()) {
					LOG.ok("Field [{0}] mapped to [{1}]", fieldMapping.getFieldLabel(), attributeBuilder.build());
				}
			}
			return;
		} else { // check if attribute is mapped to multiple fields
			if (attributeBuilders.get(fieldMapping.getAttributeName()) != null) {
				throw new IllegalArgumentException("Attribute [" + fieldMapping.getAttributeName()
						+ "] is mapped to multiple fields");
			}
		}
		
		// The uid mapping is kept out of the attribute set; its value travels through getUid.
		if (!fieldMapping.isUid()) {
			if (!fieldMapping.getFieldFlags().contains(FieldFlag.IGNORE)) {
				AttributeBuilder abuilder = new AttributeBuilder();
				abuilder.setName(fieldMapping.getAttributeName());
				
				Object attValue = getSimpleAttributeValue(fieldMapping);
				if (attValue != null || includeEmptyAsNull) {
					abuilder.addValue(attValue);
					attributeBuilders.put(fieldMapping.getAttributeName(), abuilder);
					if (LOG.isOk()) {
						LOG.ok("Field [{0}] mapped to [{1}]", fieldMapping.getFieldLabel(), abuilder.build());
					}
				}
			}
		}
	}
	
	/**
	 * Template mappings are evaluated against all single-field values, and a null result stays
	 * null before conversion. Plain fields return null when blank, before any lookup parsing or
	 * conversion.
	 */
	private Object getSimpleAttributeValue(FieldMapping fieldMapping) {
		if (fieldMapping.isTemplate()) {
			// The variable map is rebuilt on each evaluation, so every template sees the current
			// form values.
			Object result = Template.getInstance().evaluate(getSingleFieldValues(), fieldMapping.getAttributeValueTemplate());
			String strResult = null;
			if (result!=null) {
				strResult = result.toString();
			}
			return convertToICFType(strResult, getAttributeType(fieldMapping, 
					fieldMapping.getAttributeName()));
		} else {
			String valueByLabel = form.getFieldValueByLabel(fieldMapping.getFieldLabel());
			if (StringUtil.isBlank(valueByLabel)) {
				return null;
			}
			valueByLabel = parseEntitlement(fieldMapping, valueByLabel);
			return convertToICFType(valueByLabel,getAttributeType(fieldMapping, fieldMapping.getAttributeName()));
		}
	}

	/**
	 * Each variable name is the trimmed label with every whitespace character replaced by an
	 * underscore. For example, " User  ID " becomes "User__ID". Labels that collapse to the same
	 * name overwrite one another.
	 */
	private Map<String, Object> getSingleFieldValues() {
		Map<String, Object> singleFields = new HashMap<String, Object>();
		
		for (FieldMapping fieldMapping : fieldMappings) {
			if (!fieldMapping.isChildForm() && !fieldMapping.isEmbeddedObject()) {
				String value = form.getFieldValueByLabel(fieldMapping.getFieldLabel());
				value = parseEntitlement(fieldMapping, value);
				singleFields.put(fieldMapping.getFieldLabel().trim().replaceAll("\\s", "_"), value);
			}
		}
		
		return singleFields;
	}

	private Class<?> getAttributeType(FieldMapping fieldMapping, String attributeName) {
		return getAttributeType(objectClass, fieldMapping, attributeName);
	}
	
	/**
	 * Precedence: the DATE flag gives Date; otherwise a schema entry gives the schema type,
	 * following the sub-mapping chain; otherwise the two password attribute names give
	 * GuardedString; anything else is String.
	 */
	private Class<?> getAttributeType(ObjectClass oclass, FieldMapping fieldMapping, String attributeName) {
		if (fieldMapping.getFieldFlags().contains(FieldFlag.DATE)) {
			return Date.class;
		}
		AttributeInfo attInfo = getAttributeInfo(oclass, attributeName);
		Class<?> attClass = String.class;
		if (attInfo != null) {
			attClass = getAttributeTypeFromSchema(fieldMapping.getAttributeMapping().getSubMapping(), attInfo);
		} else if (OperationalAttributes.PASSWORD_NAME.equals(attributeName) || OperationalAttributes.CURRENT_PASSWORD_NAME.equals(attributeName)) {
			attClass = GuardedString.class;
		}
		return attClass;
	}

	/**
	 * Recurses one level per sub-mapping that names an embedded class, looking up that class's
	 * attribute each time. It stops at the first mapping without one and returns the type of the
	 * AttributeInfo reached, or null if a lookup failed.
	 */
	private Class<?> getAttributeTypeFromSchema(AttributeMapping mapping, AttributeInfo info) {
		if (mapping != null && mapping.getEmbeddedObjectClass() != null) {
			AttributeInfo embeddedAttInfo = getAttributeInfo(new ObjectClass(mapping.getEmbeddedObjectClass()), mapping
					.getName());
			return getAttributeTypeFromSchema(mapping.getSubMapping(), embeddedAttInfo);
		}
		return info != null ? info.getType() : null;

	}

	/**
	 * Linear scan of the schema; it returns the first attribute that matches within a matching
	 * object class, or null.
	 */
	private AttributeInfo getAttributeInfo(ObjectClass oclass, String attributeName) {
		if (schema != null) {
			Set<ObjectClassInfo> objectClassInfos = schema.getObjectClassInfo();
			for (ObjectClassInfo objectClassInfo : objectClassInfos) {
				if (objectClassInfo.is(oclass.getObjectClassValue())) {
					Set<AttributeInfo> infos = objectClassInfo.getAttributeInfo();
					for (AttributeInfo info : infos) {
						if (info.is(attributeName)) {
							return info;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only LOOKUP-flagged, non-blank values are passed to ReconciledLookup; everything else is
	 * returned unchanged.
	 */
	private static String parseEntitlement(FieldMapping fieldMapping, String value) {
		if (fieldMapping.getFieldFlags().contains(FieldFlag.LOOKUP) && StringUtil.isNotBlank(value)) {
			return ReconciledLookup.parseEntitlement(value);
		}
		return value;
	}
	
	/**
	 * A null list is returned as is; for a LOOKUP mapping every element is passed on with no blank
	 * check and collected into a new list.
	 */
	private static List<String> parseEntitlement(FieldMapping fieldMapping, List<String> values) {
		if (values != null && fieldMapping.getFieldFlags().contains(FieldFlag.LOOKUP)) {
			List<String> trimmed = new ArrayList<String>();
			for (String value : values) {
				trimmed.add(ReconciledLookup.parseEntitlement(value));
			}
			return trimmed;
		}
		return values;
	}
	
	/**
	 * Exact label match; with duplicate labels, which one is found depends on HashSet iteration
	 * order.
	 */
	private static FieldMapping getByLabel(Set<FieldMapping> fieldMappings, String label) {
		for (FieldMapping fieldMapping: fieldMappings) {
			if (fieldMapping.getFieldLabel().equals(label)) {
				return fieldMapping;
			}
		}
		return null;
	}
	
	
	/**
	 * Dates are sent as epoch milliseconds: a Date 1500 ms past the epoch becomes the Long 1500,
	 * and other values pass through unchanged.
	 */
	@SuppressWarnings("unchecked")
	private static Object convertToICFType(String value, Class type) {
		Object intermediateValue = TypeUtil.convertValueType(value, type);
		if (intermediateValue instanceof Date) {
			return ((Date) intermediateValue).getTime();
		} else {
			return intermediateValue;
		}
	}
	
	/**
	 * Expects a non-null list and converts it element by element in order.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> convertToICFType(List<String> values, Class type) {
		List<Object> convertedValue = new ArrayList<Object>(values.size());
		for (String value : values) {
			convertedValue.add(convertToICFType(value, type));
		}
		return convertedValue;
	}
	
	
	/**
	 * Keyed by the top-level attribute name and kept for the life of this ProvEvent, so each
	 * embedded mapping's value joins the values added before it under the same name, across build
	 * calls as well.
	 */
	Map<String, LazyAttributeBuilder> lazyAttributeBuilders = new HashMap<String,LazyAttributeBuilder>();
	/**
	 * Adds the value to the accumulated tree, builds the whole attribute, and copies its values
	 * into a fresh builder. With two embedded mappings for attribute X, the first call returns a
	 * builder with one contribution and the second returns one with both.
	 */
	private AttributeBuilder createAttributeBuilder(AttributeMapping mapping, Object value) {
		assert mapping != null;
		
		LazyAttributeBuilder lazyAttributeBuilder = lazyAttributeBuilders.get(mapping.getName());
		if (lazyAttributeBuilder == null) {
			lazyAttributeBuilder = new LazyAttributeBuilder();
			lazyAttributeBuilders.put(mapping.getName(), lazyAttributeBuilder);
		}
		lazyAttributeBuilder.add(mapping, value);
		Attribute attribute = lazyAttributeBuilder.build();
		AttributeBuilder attributeBuilder = new AttributeBuilder();
		attributeBuilder.setName(attribute.getName());
		EmbeddedAttributes.addValue(attributeBuilder, attribute.getValue().toArray());
		return attributeBuilder;
	}
	
	/**
	 * Collects the attributes of one embedded object class, one LazyAttributeBuilder per full
	 * mapping name.
	 */
	private static class LazyEmbeddedBuilder {
		private final Map<String,LazyAttributeBuilder> builders = new HashMap<String, LazyAttributeBuilder>();
		private ObjectClass objectClass;
		private AttributeMapping mapping;
		
		public void add(AttributeMapping mapping, Object value) {
			assert mapping.getEmbeddedObjectClass()!=null;
			// Overwritten on every add, so build uses the class and predefined attribute of the
			// most recently added mapping.
			this.mapping = mapping;
			this.objectClass = new ObjectClass(mapping.getEmbeddedObjectClass());
			// Mappings with the same full name append to one builder and become a multi-valued
			// attribute.
			LazyAttributeBuilder builder = builders.get(mapping.getFullName());
			if (builder == null) {
				builder = new LazyAttributeBuilder();
				builders.put(mapping.getFullName(), builder);
			}
			builder.add(mapping, value);
		}
		
		public EmbeddedObject build() {
			EmbeddedObjectBuilder embeddedObjectBuilder = new EmbeddedObjectBuilder();
			embeddedObjectBuilder.setObjectClass(objectClass);
			// The predefined attribute is added first, before the collected attributes.
			if (mapping.getPredefinedAttribute()!=null) {
				embeddedObjectBuilder.addAttribute(mapping.getPredefinedAttribute());
			}
			
			for (LazyAttributeBuilder lazyAttBuilder: builders.values()) {
				embeddedObjectBuilder.addAttribute(lazyAttBuilder.build());
			}
			return embeddedObjectBuilder.build();
		}
	}

	/**
	 * Forms a tree that follows the sub-mapping chain: plain values sit in values, and values from
	 * deeper embedded classes go into nested builders keyed by the full embedded class name.
	 */
	private static class LazyAttributeBuilder {
		private final Map<String,LazyEmbeddedBuilder> builders = new HashMap<String, LazyEmbeddedBuilder>();
		private final List<Object> values = new ArrayList<Object>();
		private String name;
		
		public void add(AttributeMapping mapping, Object value) {
			assert mapping!=null;

			// The name comes from the outer mapping; where the value goes is decided by its
			// sub-mapping.
			this.name = mapping.getName();
			addValue(mapping.getSubMapping(), value);
		}
	
		private void addValue(AttributeMapping mapping, Object value) {
			// A sub-mapping naming an embedded class sends the value down a level; a missing
			// sub-mapping, or one without a class, makes it a plain value here.
			if (mapping != null && mapping.getEmbeddedObjectClass() != null) {
				LazyEmbeddedBuilder builder = builders
						.get(mapping.getFullEmbeddedObjectClassName());
				if (builder == null) {
					builder = new LazyEmbeddedBuilder();
					builders.put(mapping.getFullEmbeddedObjectClassName(), builder);
				}
				builder.add(mapping, value);
			} else {
				values.add(value);
			}
		}

		public Attribute build() {
			AttributeBuilder attributeBuilder = new AttributeBuilder();
			attributeBuilder.setName(name);
			// Adding the list adds each element as its own value.
			attributeBuilder.addValue(values);
			// Each nested embedded builder contributes exactly one EmbeddedObject value.
			for (LazyEmbeddedBuilder lazyBuilder : builders.values()) {
				EmbeddedAttributes.addValue(attributeBuilder, lazyBuilder.build());
			}
			return attributeBuilder.build();
		}
	}
}

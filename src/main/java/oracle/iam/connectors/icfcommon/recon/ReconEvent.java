package oracle.iam.connectors.icfcommon.recon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.iam.connectors.icfcommon.FieldMapping;
import oracle.iam.connectors.icfcommon.ITResource;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ReconciledLookup;
import oracle.iam.connectors.icfcommon.util.OIMTypeUtil;

import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeUtil;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.EmbeddedObject;
import org.identityconnectors.framework.common.objects.OperationalAttributes;

/**
 * Represents the reconciliation event, which consists of single and
 * multi-valued fields.
 * 
 * The connector object attributes are separated into following categories:
 * <ul>
 * <li>Single attributes</li>
 * <li>Multi Value Attributes</li>
 * <li>Embedded Object Attributes</li>
 * </ul>
 * 
 * Single fields are taken from the first value of the mapped {@link Attribute}.
 * 
 * Multi value fields are child forms with a set of rows. For a plain multi
 * valued attribute each value makes one row, for an embedded object attribute
 * each embedded object makes one row containing all fields mapped to its class.
 */
public final class ReconEvent {
	private static final Log LOG = Log.getLog(ReconEvent.class);

	/**
	 * Keyed by field label. Seeded from the IT resource mapping in the constructor, so a mapped
	 * attribute with the same label overwrites that entry.
	 */
	private Map<String, String> singleFields = new HashMap<String, String>();
	private Map<String, List<Map<String, Object>>> multiFields = new HashMap<String, List<Map<String, Object>>>();
	private final ITResource itResource;
	private final SimpleDateFormat dateFormatter;

	public ReconEvent(final ConnectorObject cobject, Lookup reconMapping, final ITResource itResource,
			String defaultDateFormat) {
		this.itResource = itResource;
		// Applied only to single fields flagged DATE. Child form values are not date-formatted.
		this.dateFormatter = new SimpleDateFormat(defaultDateFormat);

		singleFields.putAll(itResource.getMapping());
		parseEvent(cobject, reconMapping);
	}

	/**
	 * Runs through all mappings, puts single fields immediately and then
	 * processes the child form fields.
	 * 
	 * @param cobject
	 *            {@link ConnectorObject} being processed
	 * @param reconMapping
	 *            {@link Lookup} with recon mapping
	 */
	private void parseEvent(final ConnectorObject cobject, Lookup reconMapping) {

		final Map<String, String> mappings = reconMapping.toMap();

		Set<FieldMapping> fieldMappings = new HashSet<FieldMapping>();

		// parse all mappings and put into set and
		// also put single fields immediately
		for (Map.Entry<String, String> mapping : mappings.entrySet()) {
			FieldMapping fieldMapping = new FieldMapping(mapping.getKey(), mapping.getValue());
			fieldMappings.add(fieldMapping);
			// Single fields are written in this first pass. Child forms need the full set of
			// mappings, because one embedded row gathers all mappings of its class.
			if (!fieldMapping.isChildForm()) {
				Attribute attribute = AttributeUtil.find(fieldMapping.getAttributeName(), cobject.getAttributes());
				putSingleField(fieldMapping, attribute);
			}
		}

		// go through mapping for multi values fields
		processChildForms(fieldMappings, cobject);
	}

	private void processChildForms(Set<FieldMapping> fieldMappings, final ConnectorObject cobject) {
		Set<FieldMapping> alreadyProcessed = new HashSet<FieldMapping>();

		for (FieldMapping fieldMapping : fieldMappings) {
			// Mappings already used to fill an embedded row are skipped, so the same embedded
			// objects are not turned into rows again.
			if (alreadyProcessed.contains(fieldMapping)) {
				continue;
			}
			if (!fieldMapping.isChildForm()) {
				continue;
			}

			List<Map<String, Object>> rows;
			// Rows are appended to any list already built for this child form. Two plain mappings
			// into one form give separate one-column rows, not merged rows.
			if (multiFields.get(fieldMapping.getChildForm()) != null) {
				rows = multiFields.get(fieldMapping.getChildForm());
			} else {
				rows = new ArrayList<Map<String, Object>>();
			}

			if (fieldMapping.isEmbeddedObject()) {
				Attribute attribute = cobject.getAttributeByName(fieldMapping.getAttributeName());

				// A missing or valueless attribute skips the put below. A child form with no rows
				// may then be absent from multiFields.
				if (attribute == null || attribute.getValue() == null) {
					continue;
				}

				for (Object attValue : attribute.getValue()) {

					Map<String, Object> column = new HashMap<String, Object>();
					if (attValue instanceof EmbeddedObject) {
						EmbeddedObject embeddedObject = (EmbeddedObject) attValue;

						for (FieldMapping mapping : fieldMappings) {
							// Mappings are matched by embedded object class name only, so every
							// mapping of that class contributes a column to this row.
							if (mapping.isEmbeddedObject()
									&& fieldMapping.getEmbeddedObjectClassName().equals(
											mapping.getEmbeddedObjectClassName())) {

								Attribute embedAtt = embeddedObject.getAttributeByName(mapping
										.getEmbeddedAttributeName());
								if (embedAtt != null && embedAtt.getValue() != null) {
									String value = OIMTypeUtil.toString(AttributeUtil.getSingleValue(embedAtt));
									value = buildCompoundValue(mapping, value);
									column.put(mapping.getFieldLabel(), value);
								}
								alreadyProcessed.add(mapping);
							}
						}

						// A row is added even when no mapped embedded attribute had a value,
						// giving an empty map.
						rows.add(column);

					} else {
						// One value that is not an EmbeddedObject aborts building the whole event.
						throw new IllegalArgumentException("Invalid mapping, the attribute ["
								+ fieldMapping.getAttributeName() + " ] is not EmbeddedObject");
					}

				}
			} else {
				Attribute attribute = cobject.getAttributeByName(fieldMapping.getAttributeName());

				if (attribute == null || attribute.getValue() == null) {
					continue;
				}
				for (Object attValue : attribute.getValue()) {
					Map<String, Object> column = new HashMap<String, Object>();
					String value = OIMTypeUtil.toString(attValue);
					value = buildCompoundValue(fieldMapping, value);
					column.put(fieldMapping.getFieldLabel(), value);

					rows.add(column);
				}
			}
			multiFields.put(fieldMapping.getChildForm(), rows);
		}

	}

	private void putSingleField(FieldMapping fieldMapping, Attribute attribute) {
		if (attribute != null && attribute.getValue() != null) {
			// Only single fields go through toOIMValue, which handles the enable attribute and
			// DATE formatting.
			String value = toOIMValue(fieldMapping, AttributeUtil.getSingleValue(attribute));
			value = buildCompoundValue(fieldMapping, value);
			singleFields.put(fieldMapping.getFieldLabel(), value);
		} else {
			// A value already present under this label, such as one from the IT resource mapping,
			// is kept. The warning names the field label, not the attribute name.
			LOG.warn("Attribute [{0}] not found in Connector Object", fieldMapping.getFieldLabel());
		}
	}

	/**
	 * @return the singleFields
	 */
	public Map<String, String> getSingleFields() {
		return singleFields;
	}

	/**
	 * @return the multiFields
	 */
	public Map<String, List<Map<String, Object>>> getMultiFields() {
		return multiFields;
	}

	private String buildCompoundValue(FieldMapping fieldMapping, String value) {
		// Only LOOKUP-flagged, non-blank values are compounded with the IT resource key, matching
		// how LookupReconTask stores code keys. Null or blank values pass through unchanged.
		if (fieldMapping.getFieldFlags().contains(FieldMapping.FieldFlag.LOOKUP) && StringUtil.isNotBlank(value)) {
			return ReconciledLookup.buildCompoundValue(value, itResource.getKey());
		}
		return value;
	}

	@SuppressWarnings("boxing")
	private String toOIMValue(FieldMapping fieldMapping, Object value) {
		if (value == null) {
			return null;
		}
		if (OperationalAttributes.ENABLE_NAME.equals(fieldMapping.getAttributeName())) {
			// The enable attribute must hold a Boolean; any other type throws ClassCastException.
			// TRUSTED mappings get "Active" instead of "Enabled".
			Boolean enabled = (Boolean) value;
			if (fieldMapping.getFieldFlags().contains(FieldMapping.FieldFlag.TRUSTED)) {
				return enabled ? "Active" : "Disabled";
			}
			return enabled ? "Enabled" : "Disabled";
		}
		if (fieldMapping.getFieldFlags().contains(FieldMapping.FieldFlag.DATE)) {
			// DATE-flagged values must be Long milliseconds since the epoch.
			Date date = new Date((Long) value);
			return dateFormatter.format(date);
		}
		return OIMTypeUtil.toString(value);
	}

}

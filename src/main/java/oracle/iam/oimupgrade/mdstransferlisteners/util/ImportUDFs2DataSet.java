package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.File;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.oimupgrade.standalone.utils.Constants.BackEndDataType;
import oracle.iam.oimupgrade.standalone.utils.Constants.Categories;
import oracle.iam.oimupgrade.standalone.utils.Constants.DisplayType;
import oracle.iam.oimupgrade.standalone.utils.Constants.Properties;
import oracle.iam.oimupgrade.standalone.utils.Constants.REQ_TYPE;
import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.MetadataAttachmentType;
import oracle.iam.requestDataSetGeneration.jaxb.AttributeReference;
import oracle.iam.requestDataSetGeneration.jaxb.LookupQuery;

/**
 * Adds the user-defined fields of an entity to a request data set.
 */
public class ImportUDFs2DataSet {

    /**
     * Keys are the lower-cased backend type names, so a lookup only matches a type string already
     * in lower case; any other type leaves the reference's type null.
     */
    private static final Map<String, String> type_mapping = new HashMap<String, String>();
    /**
     * Keys are display type names exactly as the enum prints them; a display type with no entry
     * here gives a null widget.
     */
    private static final Map<String, String> widget_mapping;

    /* build the type and widget mapping table */
    static {
        type_mapping.put(BackEndDataType.STRING.toString().toLowerCase(), REQ_TYPE.String.toString());
        type_mapping.put(BackEndDataType.DATE.toString().toLowerCase(), REQ_TYPE.Date.toString());
        type_mapping.put(BackEndDataType.NUMBER.toString().toLowerCase(), REQ_TYPE.Long.toString());
        type_mapping.put(BackEndDataType.BOOLEAN.toString().toLowerCase(), REQ_TYPE.Boolean.toString());
        type_mapping.put(BackEndDataType.FLOAT.toString().toLowerCase(), REQ_TYPE.Double.toString());

        widget_mapping = new HashMap<String, String>();
        widget_mapping.put(DisplayType.TEXT.toString(), "text");
        widget_mapping.put(DisplayType.ENTITY.toString(), "ENTITY");
        widget_mapping.put(DisplayType.NUMBER.toString(), "text");
        widget_mapping.put(DisplayType.TEXTAREA.toString(), "textarea");
        widget_mapping.put(DisplayType.CHECKBOX.toString(), "checkbox");
        widget_mapping.put(DisplayType.DOUBLE.toString(), "text");
        widget_mapping.put(DisplayType.DATE_ONLY.toString(), "date");
        widget_mapping.put(DisplayType.SECRET.toString(), "text");
        widget_mapping.put(DisplayType.LOCALE.toString(), "text");
        widget_mapping.put(DisplayType.TIME_ZONE.toString(), "text");
        widget_mapping.put(DisplayType.LOV.toString(), "lookup");
    }

    /**
     * Adds the UDFs of the entity behind the given data set to its attribute references.
     *
     * @param mdsPath
     * @param attrRefs
     * @param tempDir
     * @return true if any UDF was added
     * @throws Exception
     */
    public Boolean upgradeDataSet(final String mdsPath, List<AttributeReference> attrRefs, final String tempDir)
            throws Exception {

        /* check whether the data set to be upgraded is a "modify" data set */
        boolean isModifyDataset = false;
        // Only these two exact paths count as "modify" data sets; in them every added UDF is made
        // non-required.
        if ("/metadata/iam-features-requestactions/model-data/ModifyRoleDataSet.xml".equals(mdsPath)
                || "/metadata/iam-features-requestactions/model-data/ModifyUserDataset.xml".equals(mdsPath)) {
            isModifyDataset = true;
        }

        // The MDS path uses forward slashes, so it is turned into a platform path before its
        // parent directory and file name are taken.
        final File file = new File(mdsPath.replace("/", File.separator));
        final String entityDir = file.getParent();
        final String entityFile = file.getName();

        /* properties. We need entity name and entity export directory */
        final HashMap<String, String> properties = new HashMap<String, String>();
        // The export directory is the temp dir plus "targetDir" plus the entity's parent path,
        // e.g. "/tmp" and "/metadata/x/y.xml" give "/tmp/targetDir/metadata/x".
        properties.put("exportDir", tempDir + File.separator + "targetDir" + entityDir);
        properties.put("fileName", entityFile);

        /* get a list of all attributes from the entity definition */
        final Entityutil entity = new Entityutil(properties);
        final List<AttributeDefinitionType> entityAttrs = entity.getAttributeDefintionList();

        /*
         * check which of these attributes are UDFs and which
         * ones are not yet part of the data-set
         */
        final List<AttributeDefinitionType> udfs = filterUDFs(entityAttrs, attrRefs);

        // No new UDFs leaves the list untouched and reports false to the caller.
        if ((udfs == null) || udfs.isEmpty()) {
            return false;
        }

        /* convert the found UDFs to attribute references */
        attrRefs.addAll(convert2AttributeRefs(udfs, isModifyDataset));

        return true;
    }

    /*
     * filter the UDFs from the entity list of attribute definitions. UDFs are
     * the ones whose custom property equals true and which do not yet exist in
     * the dataset
     */
    private List<AttributeDefinitionType> filterUDFs(final List<AttributeDefinitionType> entityattrs,
            final List<AttributeReference> datasetattrs) {
        final List<AttributeDefinitionType> attrs = new ArrayList<AttributeDefinitionType>();
        final Map<String, String> attrrefs = new HashMap<String, String>();

        /* let's build a map with the existing dataset attributes */
        for (final AttributeReference dataattr : datasetattrs) {
            // Both the names and the attribute references of existing entries are kept, so an
            // entity attribute matching either one is skipped.
            attrrefs.put(dataattr.getName(), dataattr.getAttrRef());
        }

        /* filter out the real UDFs */
        for (final AttributeDefinitionType attr : entityattrs) {
            final AttributeDefinitionType.MetadataAttachment metadata = attr.getMetadataAttachment();
            if (null == metadata) {
                continue;
            }
            // getMetadata returns null when there is no properties category, and such an
            // attribute is not a UDF.
            final Map<String, String> properties = getMetadata(metadata.getMetadata());
            if (null == properties) {
                continue;
            }
            final String custom = properties.get(Properties.CUSTOM.getValue());
            // A missing or non-"true" custom flag parses as false, so such attributes are not
            // UDFs.
            final Boolean isUDF = Boolean.valueOf(custom);
            if (!isUDF) {
                continue;
            }
            final String name = attr.getName();
            // Checking both keys and values keeps a UDF out whether the data set lists it by name
            // or by attribute reference, so running this twice adds nothing the second time.
            if ((attrrefs.containsKey(name)) || (attrrefs.containsValue(name))) {
                continue;
            }

            attrs.add(attr);
        }

        return attrs;
    }

    private List<AttributeReference> convert2AttributeRefs(final List<AttributeDefinitionType> udfs,
            final boolean isModifyDataset) {
        final List<AttributeReference> attrrefs = new ArrayList<AttributeReference>();

        for (final AttributeDefinitionType udf : udfs) {

            final AttributeReference attrref = new AttributeReference();
            final AttributeDefinitionType.MetadataAttachment metadata = udf.getMetadataAttachment();
            // An attribute without metadata gets an empty property map, so every lookup below
            // falls back to its default.
            final Map<String, String> properties;
            if (null != metadata) {
                properties = getMetadata(metadata.getMetadata());
            } else {
                properties = new HashMap<String, String>();
            }
            attrref.setName(udf.getName());
            // Name and attribute reference are both the entity attribute name; filterUDFs relies
            // on this to spot the UDF on a later run.
            attrref.setAttrRef(udf.getName());
            attrref.setType(type_mapping.get(udf.getType()));
            final String displaytype = properties.get(Properties.DISPLAY_TYPE.getValue());
            if (null == displaytype) {
                // With no display type the widget is plain text; an unknown display type still
                // yields null from the map.
                attrref.setWidget("text");
            } else {
                attrref.setWidget(widget_mapping.get(displaytype));
            }
            // Only the SECRET display type masks input; the comparison ignores case, while the
            // widget lookup does not.
            if (DisplayType.SECRET.toString().equalsIgnoreCase(displaytype)) {
                attrref.setMasked(true);
            } else {
                attrref.setMasked(false);
            }
            final String size = properties.get(Properties.MAX_SIZE.getValue());
            // Without a max size the length is 4000; a size that is not a whole number makes
            // BigInteger throw and stops the whole data set.
            attrref.setLength(new BigInteger(size == null ? String.valueOf(4000) : size));
            attrref.setHidden(false);
            final String readonly = properties.get(Properties.READ_ONLY.getValue());
            // A missing read-only flag parses as false.
            attrref.setReadOnly(Boolean.valueOf(readonly));
            attrref.setApproverOnly(false);
            /*
             * if the data set to be generated is a "modify" data set, all
             * attributes must be non-required
             */
            if (isModifyDataset) {
                attrref.setRequired(false);
            } else {
                attrref.setRequired(udf.isRequired());
            }

            final String bulk = properties.get(Properties.BULK_UPDATABLE.getValue());
            attrref.setAvailableInBulk(Boolean.valueOf(bulk));
            // The attribute counts as multilingual when it is either MLS or multi-represented.
            attrref.setMls(udf.isMLS() || udf.isMultiRepresented());
            attrref.setMultiValued(udf.isMultiValued());

            if (DisplayType.LOV.toString().equalsIgnoreCase(displaytype)) {

                /* check whether we have a lookup query or a lookup code */
                final String query = properties.get(Properties.LOOKUP_QUERY.getValue());

                // A lookup query takes precedence over a lookup code; only one of the two is set
                // on the reference.
                if (null != query) {
                    final String display = properties.get(Properties.LOOKUP_QUERY_DISPLAY_COLUMN.getValue());
                    final String save = properties.get(Properties.LOOKUP_QUERY_SAVE_COLUMN.getValue());

                    final LookupQuery lookupquery = new LookupQuery();
                    try {
                        // The stored query is URL-encoded; if decoding fails the query text stays
                        // unset while the display and save fields are still set.
                        lookupquery.setLookupQuery(URLDecoder.decode(query, "UTF-8"));
                    } catch (final Exception e) {
                    }
                    lookupquery.setDisplayField(display);
                    lookupquery.setSaveField(save);
                    attrref.setLookupQuery(lookupquery);
                } else {
                    final String lookup_code = properties.get(Properties.POSSIBLE_VALUES_CODE.getValue());
                    attrref.setLookupCode(lookup_code);
                }
            }
            attrrefs.add(attrref);
        }

        return attrrefs;
    }

    /**
     * Groups the attachments by category and returns only the properties category, or null when
     * none is present.
     */
    private Map<String, String> getMetadata(final List<MetadataAttachmentType> mats) {
        final HashMap<String, Map<String, String>> meta = new HashMap<String, Map<String, String>>();

        for (final MetadataAttachmentType mat : mats) {
            try {

                final String name = mat.getName();
                final String value = mat.getValue();
                final String category = mat.getCategory();

                // Each category gets its own map on first sight; a later attachment with the same
                // name in the same category overwrites the earlier value.
                if (!meta.containsKey(category)) {
                    final HashMap<String, String> catmeta = new HashMap<String, String>();
                    meta.put(category, catmeta);
                }

                final Map<String, String> catmeta = meta.get(category);
                catmeta.put(name, value);

            } catch (final Exception e) {
            }
        }

        // Attachments in any other category are collected but then ignored.
        return meta.get(Categories.PROPERTIES.getCategoryName());
    }
}

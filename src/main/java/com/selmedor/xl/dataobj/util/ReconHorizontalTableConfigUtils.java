/*
 * Keeps horizontal reconciliation tables consistent across three stores: the database schema in
 * the "OperationalDB" repository, the entity definition XML written to MDS through the
 * orchestration engine, and a versioned row in RECON_TABLES. Public operations such as
 * createTable, addFields, updateFields, deleteFields and deleteTable first change the schema, then
 * load the entity metadata, edit its attributes, fields and mappings, and serialize it with
 * getStringfromDoc. They then hand the XML to persistToMDS and finally call updateReconTables. The
 * shared static EntityManager, repository and SQL properties are set up once by the static
 * initializer, and each instance method relies on them.
 */
package com.selmedor.xl.dataobj.util;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.FieldDefinition;
import oracle.iam.platform.entitymgr.vo.SchemaAttribute;
import oracle.iam.platform.entitymgr.vo.SchemaModification;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.OrchestrationEngine;
import oracle.iam.platform.kernel.vo.MDSOrchestration;
import oracle.iam.platform.kernel.vo.Orchestration;
import oracle.iam.platform.kernel.vo.OrchestrationResult;
import oracle.iam.platform.utils.SuperRuntimeException;

/**
 * Most methods catch and log their own exceptions and report failure as false, null or a silent
 * return, so callers learn little about which of the three stores was actually changed.
 */
public class ReconHorizontalTableConfigUtils  {

    /**
     * Shared by every instance and set only in the static initializer; each metadata read and
     * entity insert goes through it.
     */
    private static EntityManager em = null;
    /**
     * Repository named "OperationalDB", used for every schema add, modify and remove.
     */
    private static Repository repos = null;
    /**
     * Prefix for the MDS document path, so a table RA_USERS is written to "/db/RA_USERS.xml".
     */
    private String mdsrepoprefix = "/db/";
    /**
     * Classpath resource loaded as a Properties file, so each query is looked up by its key name.
     */
    private static final String RECONDB_QUERIES_SQL="com/selmedor/xl/dataobj/util/ReconDB_Queries.sql";
    private static Properties sqlQueries=null;
	/**
	 * Used as both column name and attribute name, as a 256-length string, in every table this
	 * class creates.
	 */
	public static final String RECON_CHGLOGATTR_STR="RECON_CHGLOGATTR_IDXLST";

    /**
     * Filled once by the static initializer with seven display names; public and mutable, so other
     * code can change it.
     */
    public static ArrayList<String> DefaultUsrFields=new ArrayList<String>();
    /**
     * Filled once with seven column names, listed in the same order as DefaultUsrFields.
     */
    public static ArrayList<String> DefaultReconColNames=new ArrayList<String>();

    /**
     * Runs once when the class loads; any failure is only logged, which can leave em, repos or
     * sqlQueries null for later calls.
     */
    static
      {
        try {
            if(em == null){
                em = Platform.getService(EntityManager.class);
            }
            if(repos == null){
                repos = em.getRepository("OperationalDB");
            }

            //initialize the predefined fields
            if( DefaultUsrFields.size() == 0)
            {
                DefaultUsrFields.add("Organization Name");
                DefaultUsrFields.add("Xellerate Type");
                DefaultUsrFields.add("Role");
                DefaultUsrFields.add("User Login");
                DefaultUsrFields.add("Start Date");
                DefaultUsrFields.add("End Date");
                DefaultUsrFields.add("Email");
            }

            if(DefaultReconColNames.size() == 0)
            {
                DefaultReconColNames.add("RECON_ACT_KEY");
                DefaultReconColNames.add("RECON_USR_TYPE");
                DefaultReconColNames.add("RECON_USR_EMP_TYPE");
                DefaultReconColNames.add("RECON_USR_LOGIN");
                DefaultReconColNames.add("RECON_USR_START_DATE");
                DefaultReconColNames.add("RECON_USR_END_DATE");
                DefaultReconColNames.add("RECON_USR_EMAIL");
            }

            // Loads the query file here so getSQLQuery normally finds it already loaded.
            if( sqlQueries == null){
                InputStream queriesIn=ReconHorizontalTableConfigUtils.class.getClassLoader().getResourceAsStream(RECONDB_QUERIES_SQL);
                sqlQueries = new Properties();
                sqlQueries.load(queriesIn);
                queriesIn.close();
            }
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }

     }

    /**
     * Loads the properties lazily if the static initializer did not, then returns the query stored
     * under name, or null when no such key exists.
     */
    public static String getSQLQuery(String name) {

        try {
            if( sqlQueries == null){
                InputStream queriesIn=ReconHorizontalTableConfigUtils.class.getClassLoader().getResourceAsStream(RECONDB_QUERIES_SQL);
                sqlQueries = new Properties();
                sqlQueries.load(queriesIn);
                queriesIn.close();
            }
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }

        // sqlQueries is read here even when the load above failed and was only logged.
        return sqlQueries.getProperty(name );
    }

    /**
     * Checks only the repository schema, not the MDS entity definition, so a table can exist here
     * while having no entity metadata.
     */
    public boolean exists(String horizTblName) {
        try {
            repos.getSchema(horizTblName); // it throws exception if there is no schema definition
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean createTable(String horizTblName) {
        return createTable(horizTblName, false, null);
    }

    /**
     * Returns false when an entity definition for the name already exists, or when any step fails;
     * true means both the schema and createEntityDefinition succeeded.
     */
    public boolean createTable(String horizTblName, boolean isChildFlag,
        String parentKey) {



        // An exception from getEntityMetadata is swallowed and treated as "no definition yet", so
        // creation proceeds.
        try {
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);
            if (horizEMDefn != null) {
                return false;
            }
        } catch (Exception e) {
        }
        try {
            List<SchemaModification> changes = new ArrayList<SchemaModification>();
            // RECON_TABLE_KEY is the primary key and is later named as the id_column in
            // createEntityDefinition; it is never added as an entity attribute.
            SchemaAttribute attr = new SchemaAttribute("RECON_TABLE_KEY",
                    "number", null, new Integer(19), null, true, null);
            SchemaModification mod = new SchemaModification(attr.getName(),
                    SchemaModification.Operation.Add, attr);
            mod.setPrimaryKey();
            changes.add(mod);
            attr = new SchemaAttribute("RE_KEY", "number", null,
                    new Integer(19), null, true, null);
            mod = new SchemaModification(attr.getName(),
                    SchemaModification.Operation.Add, attr);
            changes.add(mod);

            attr = new SchemaAttribute(RECON_CHGLOGATTR_STR, "string", null,
                    new Integer(256), null, false, null);
            mod = new SchemaModification(attr.getName(),
                    SchemaModification.Operation.Add, attr);
            changes.add(mod);

            // Child tables get three more columns: the parent key column named by the caller, plus
            // RECON_ATTR_ALL_DATA and RECON_ATTR_STATUS.
            if (isChildFlag) {
                attr = new SchemaAttribute(parentKey, "number", null,
                        new Integer(19), null, true, null);
                mod = new SchemaModification(attr.getName(),
                        SchemaModification.Operation.Add, attr);
                changes.add(mod);

                attr = new SchemaAttribute("RECON_ATTR_ALL_DATA", "string",
                        null, new Integer(256), null, false, null);
                mod = new SchemaModification(attr.getName(),
                        SchemaModification.Operation.Add, attr);
                changes.add(mod);

                attr = new SchemaAttribute("RECON_ATTR_STATUS", "string", null,
                        new Integer(256), null, false, null);
                mod = new SchemaModification(attr.getName(),
                        SchemaModification.Operation.Add, attr);
                changes.add(mod);
            }
            // The schema is created first and the entity definition second. If the second step
            // fails, it logs and rethrows, so this method returns false although the schema
            // was already created.
            repos.updateSchema(horizTblName, Repository.SchemaOperation.Add,
                changes);
            // Must run after updateSchema because the entity definition maps to the columns
            // created above.
            createEntityDefinition(horizTblName, isChildFlag, parentKey);

            return true;
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
            return false;
        }
    }

	/**
	 * The child attribute is removed from the parent definition, which is written back to MDS
	 * before the child table is dropped.
	 */
	public boolean deleteChildDefinition(String childFldName, String childTblName, String parentTblName)
	{
		// The parent definition is edited in memory and written with MODIFY, then the child
		// table's schema and MDS document are removed. deleteTable's result is not checked, so
		// true is returned once the parent XML is persisted.
		try
		{
			EntityMetadata parentEMDefn = em.getEntityMetadata(parentTblName);
            parentEMDefn.removeChildEntityAttribute(childFldName);
            String xmlString = getStringfromDoc(parentEMDefn);
            persistToMDS(mdsrepoprefix + parentTblName + ".xml", xmlString, "MODIFY", true);
			deleteTable(childTblName);
			return true;
		}
		catch(Exception e)
		{
			__.LOGGER.log(Level.INFO, "",e);
			return false;
		}
	}

    /**
     * Creates the child table, then registers it on the parent entity as a child attribute named
     * childFldName and rewrites the parent's MDS document.
     */
    public boolean createChildDefinition(String childFldName,
        String childTblName, String parentTblName) {
        // Parent key derivation: parent "ORDERS" gives "ORDERS_KEY"; parent "RA_USERS" gives
        // "RA_USERS_KEY", which the next step turns into "RECON_USERS_KEY".
        String parentKey = parentTblName + "_KEY";

		// replaceFirst takes a regular expression, but "RA_" has no special characters, so it
		// matches literally and only the leading prefix is replaced.
		if(parentTblName.startsWith("RA_"))
			parentKey = parentKey.replaceFirst("RA_", "RECON_");

        // createTable returns false when the child already has a definition. In that case the
        // parent is not touched, and true is still returned if the child's metadata exists.
        boolean createTblResult = createTable(childTblName, true, parentKey);

        try {
            // The parent is only edited when the child table was newly created, so running this
            // twice does not add the child attribute twice.
            if (createTblResult) {
                EntityMetadata parentEMDefn = em.getEntityMetadata(parentTblName);

                AttributeDefinition fnameAttrDef = new AttributeDefinition(childFldName,
                        childTblName, null, false, true, false, null, "Basic",
                        new HashMap());
                parentEMDefn.addChildEntityAttribute(fnameAttrDef);

                // call the mds api to actually write the xml file
                String xmlString = getStringfromDoc(parentEMDefn);
                persistToMDS(mdsrepoprefix + parentTblName + ".xml", xmlString, "MODIFY",
                    true);
            } else if (em.getEntityMetadata(childTblName) == null) {
                return false;
            }

            return true;
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
            return false;
        }
    }

    /**
     * Serializes the metadata DOM to a string using an identity Transformer with default output
     * settings; this string is the xmlInput passed to persistToMDS.
     */
    private String getStringfromDoc(EntityMetadata entityMetaData)
        throws Exception {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        DOMSource source = new DOMSource(entityMetaData.toDocument());
        StringWriter xmlStringWriter = new StringWriter();

        StreamResult result = new StreamResult(xmlStringWriter);
        transformer.transform(source, result);
        xmlStringWriter.close();

        return xmlStringWriter.toString();
    }

    /**
     * Any failure is logged and rethrown, so createTable returns false when the MDS definition
     * or the RECON_TABLES row was not written.
     */
    private void createEntityDefinition(String tblName, boolean isChildFlag,
        String parentKey) {
        // The second constructor argument marks the definition as a child entity, which also
        // selects the child data provider below.
        EntityMetadata dbTblDefn = new EntityMetadata(tblName, isChildFlag);
        dbTblDefn.setRepositoryInstance("OperationalDB");

        if (isChildFlag) {
            dbTblDefn.setProviderType("RDBMSChildDataProvider");
        } else {
            dbTblDefn.setProviderType("RDBMSDataProvider");
        }

        // Provider parameters bind the entity to its table, for example table RA_USERS with id
        // column RECON_TABLE_KEY, sequence RA_USERS_SEQ and optimistic locking off.
        Map<String, List<String>> dbParams = new HashMap<String, List<String>>();
        dbParams.put("table", Arrays.asList(new String[] {tblName }));
        dbParams.put("id_column", Arrays.asList(new String[] {"RECON_TABLE_KEY" }));
        dbParams.put("optimistic_locking", Arrays.asList(new String[] {"false" }));
        dbParams.put("id_sequence", Arrays.asList(new String[] {tblName + "_SEQ" }));

        if (isChildFlag) {
            // The parent column named here must match the column added by createTable for the same
            // parentKey.
            dbParams.put("parent_id_column", Arrays.asList(new String[] {parentKey }));
        }

        dbTblDefn.setProviderParameters(dbParams);
        dbTblDefn.setContainer(false);

        // adding the RE_KEY field
        try {
            // The attribute is named "re_key" in lower case but maps to the upper-case RE_KEY
            // column; the other attributes use the column name unchanged.
            AttributeDefinition fnameAttrDef = new AttributeDefinition("re_key",
                    "number", null, false, true, false, null, "Basic",
                    new HashMap());
            dbTblDefn.addAttribute(fnameAttrDef);
            FieldDefinition fnameFieldDef = new FieldDefinition("RE_KEY",
                    "number", false);
            dbTblDefn.addField(fnameFieldDef);
            dbTblDefn.addAttributeMapping("re_key", "RE_KEY");

            fnameAttrDef = new AttributeDefinition(RECON_CHGLOGATTR_STR,
                    "string", null, false, true, false, null, "Basic",
                    new HashMap());
            dbTblDefn.addAttribute(fnameAttrDef);
            fnameFieldDef = new FieldDefinition(RECON_CHGLOGATTR_STR,
                    "string", false);
            dbTblDefn.addField(fnameFieldDef);
            dbTblDefn.addAttributeMapping(RECON_CHGLOGATTR_STR, RECON_CHGLOGATTR_STR);

            if (isChildFlag) {
                fnameAttrDef = new AttributeDefinition(parentKey, "number",
                        null, false, true, false, null, "Basic", new HashMap());
                dbTblDefn.addAttribute(fnameAttrDef);
                fnameFieldDef = new FieldDefinition(parentKey, "number", false);
                dbTblDefn.addField(fnameFieldDef);
                dbTblDefn.addAttributeMapping(parentKey, parentKey);


                fnameAttrDef = new AttributeDefinition("RECON_ATTR_STATUS", "string",
                        null, false, true, false, null, "Basic", new HashMap());
                dbTblDefn.addAttribute(fnameAttrDef);

                fnameFieldDef = new FieldDefinition("RECON_ATTR_STATUS", "string",
                        false);
                dbTblDefn.addField(fnameFieldDef);
                dbTblDefn.addAttributeMapping("RECON_ATTR_STATUS", "RECON_ATTR_STATUS");


                fnameAttrDef = new AttributeDefinition("RECON_ATTR_ALL_DATA", "string",
                        null, false, true, false, null, "Basic", new HashMap());
                dbTblDefn.addAttribute(fnameAttrDef);

                fnameFieldDef = new FieldDefinition("RECON_ATTR_ALL_DATA", "string",
                        false);
                dbTblDefn.addField(fnameFieldDef);
                dbTblDefn.addAttributeMapping("RECON_ATTR_ALL_DATA", "RECON_ATTR_ALL_DATA");
            }

            // first persist the xml to MDS
            String xmlString = getStringfromDoc(dbTblDefn);
            // The definition is created in MDS before the RECON_TABLES row is written, so a
            // failure in updateReconTables leaves the MDS document in place.
            persistToMDS(mdsrepoprefix + tblName + ".xml", xmlString, "CREATE", true);
            updateReconTables(tblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "IAM-5012131",e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs a synchronous orchestration of the given operation (CREATE, MODIFY or DELETE) on the
     * EntityMetadata document at profName. It turns either a Throwable result or a FAILED process
     * status into a SuperRuntimeException.
     */
    private void persistToMDS(String profName, String xmlString, String operation,
        boolean sync) {
        MDSOrchestration orchTarget = new MDSOrchestration(EntityMetadata.class,
                profName);
        Orchestration orchChange = new Orchestration(operation, sync, orchTarget);

        // DELETE calls pass null, so no xmlInput parameter is attached for them.
        if (null != xmlString) {
            orchChange.addParameter("xmlInput", xmlString);
        }

        OrchestrationEngine engine = Platform.getService(OrchestrationEngine.class);
        OrchestrationResult result = engine.orchestrate(orchChange);

        // A Throwable in the result is checked first; the engine's failure reason is looked up
        // only when no Throwable was returned.
        if (result.getResult() instanceof java.lang.Throwable) {
            throw new SuperRuntimeException((Throwable) result.getResult());
        } else if (result.getProcessStatus() == OrchestrationEngine.ProcessStatus.FAILED) {
            throw new SuperRuntimeException(engine.getFailureReason(
                    result.getProcessId()));
        }
    }

    /**
     * Adds columns to the schema and matching attributes, fields and mappings to the entity
     * definition. A failed schema update is only logged, and the metadata step still runs.
     */
    public void addFields(List<ReconField> fields, String horizTblName) {
        List<SchemaModification> changes = new ArrayList<SchemaModification>();

        // Each ReconField becomes one Add modification, sized by getSchemaModification.
        for (int i = 0; i < fields.size(); i++) {
            SchemaModification mod = getSchemaModification(fields.get(i),
                    SchemaModification.Operation.Add);

            if (mod != null) {
                __.LOGGER.info("mod is not null");
            }

            changes.add(mod);
        }

        try {
            if (changes != null) {
                __.LOGGER.info("changes is not null. Horiz tbl name is:" + horizTblName);
            }

            repos.updateSchema(horizTblName, Repository.SchemaOperation.Modify,
                changes);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }

        // now look for EM Defn
        try {
            // The definition is loaded fresh from the EntityManager, so edits made earlier in the
            // same call to other tables do not affect it.
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);

            if (horizEMDefn != null) {
                __.LOGGER.info("found em defn for:" + horizTblName);
            }

            for (int i = 0; i < fields.size(); i++) {
                ReconField rattr = fields.get(i);
                __.LOGGER.info("recon fld:" + rattr.getReconFieldName());

                // Fields whose attribute name already exists are skipped, so passing a duplicate
                // or repeating the call does not add a second attribute, field or mapping.
                if (horizEMDefn.getAttribute(rattr.getReconFieldName()) != null) {
                    continue;
                }

                __.LOGGER.info("recon fld:" + rattr.getReconFieldName());
                horizEMDefn.addAttribute(getAttributeDefinition(rattr));
                horizEMDefn.addField(getFieldDefinition(rattr));
                // Each mapping links the attribute name to its column name, for example an
                // attribute "Employee Number" to a column produced by getColNameFromName.
                horizEMDefn.addAttributeMapping(rattr.getReconFieldName(),
                    rattr.getReconColName());
            }

            // write to mds
            String xmlString = getStringfromDoc(horizEMDefn);
            persistToMDS(mdsrepoprefix + horizTblName + ".xml", xmlString, "MODIFY",
                true);
            updateReconTables(horizTblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }
    }

    /**
     * Builds one ReconField per attribute mapping: the attribute name comes from the map key, and
     * the column name and type come from the FieldDefinition the mapping points to. Any exception,
     * such as an unknown table, yields null rather than an empty list.
     */
    public ArrayList<ReconField> getReconFields(String tblName) {
        try {
            EntityMetadata horizEmDefn = em.getEntityMetadata(tblName);
            Map<String, String> reconMap = horizEmDefn.getAttributeMap();
            Map<String, FieldDefinition> flds = horizEmDefn.getFields();
            Iterator<String> iter = reconMap.keySet().iterator();
            ArrayList<ReconField> reconFlds = new ArrayList<ReconField>();

            while (iter.hasNext()) {
                String attrName = iter.next();
                // The mapped value is a column name, which is the key into the fields map.
                FieldDefinition defn = flds.get(reconMap.get(attrName));
                ReconField fld = new ReconField();
                fld.setEmDataType(defn.getType());
                fld.setReconColName(defn.getName());
                fld.setReconFieldName(attrName);
                reconFlds.add(fld);
            }

            return reconFlds;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only objKey "2" (User) and "3" (Organization) select a definition; any other key leaves
     * eMetadata null, reaches the catch block, and returns null. For a matched key, the mapped
     * column gets a "RECON_" prefix, so a mapping to USR_LOGIN returns "RECON_USR_LOGIN".
     */
    public String getReconColName(String objKey, String colName) {
        EntityMetadata eMetadata = null;

        try {
            if ("2".equals(objKey)) {
                eMetadata = em.getEntityMetadata("User");
            } else if ("3".equals(objKey)) {
                eMetadata = em.getEntityMetadata("Organization");
            }

            Map<String, String> eMap = eMetadata.getAttributeMap();
            colName = eMap.get(colName);

            return "RECON_" + colName;
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "IAM-4010003",objKey);

            return null;
        }
    }

    /**
     * Returns true only when the definition can be loaded and getAttribute finds the field. It
     * returns false for a missing field or when an exception is thrown.
     */
    public boolean doesFieldExist(String horizTblName, String reconFldName) {
        try {
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);
            return horizEMDefn.getAttribute(reconFldName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Performed as a delete followed by an add, so the column's existing data is not carried over.
     */
    public void renameField(ReconField origFld, ReconField newFld,
        String horizTblName) {
        // delete the original field from the horiz tbl
        ArrayList<ReconField> flds = new ArrayList<ReconField>();
        flds.add(origFld);

        if (newFld.getReconFieldName() == null) {
        }

        // deleteFields and addFields each call updateReconTables when they succeed, so with the
        // call below a successful rename adds three versioned rows, for example versions 4, 5 and
        // 6 after version 3.
        deleteFields(flds, horizTblName);

        flds = new ArrayList<ReconField>();
        flds.add(newFld);
        addFields(flds, horizTblName);

        try {
            // Runs even when the delete or the add failed, because both of them only log their
            // errors.
            updateReconTables(horizTblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }
    }

    /**
     * Changes the column types and replaces each field's attribute, field definition and mapping
     * with ones rebuilt from the ReconField.
     */
    public void updateFields(List<ReconField> fields, String horizTblName) {
        List<SchemaModification> changes = new ArrayList<SchemaModification>();

        for (int i = 0; i < fields.size(); i++) {
            SchemaModification mod = getSchemaModification(fields.get(i),
                    SchemaModification.Operation.Modify);
            changes.add(mod);
        }

        // Schema errors are dropped without logging, and the metadata step still runs.
        try {
            repos.updateSchema(horizTblName, Repository.SchemaOperation.Modify,
                changes);
        } catch (Exception e) {
        }

        // For each field the old entry is removed before the new one is added, so the metadata
        // never holds two entries with the same name.
        try {
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);

            // replace the attributes, fields and mappings
            for (int i = 0; i < fields.size(); i++) {
                ReconField rattr = fields.get(i);
                horizEMDefn.removeAttribute(rattr.getReconFieldName());
                horizEMDefn.addAttribute(getAttributeDefinition(rattr));

                horizEMDefn.removeField(rattr.getReconColName());
                horizEMDefn.addField(getFieldDefinition(rattr));

                horizEMDefn.removeAttributeMapping(rattr.getReconFieldName());
                horizEMDefn.addAttributeMapping(rattr.getReconFieldName(),
                    rattr.getReconColName());
            }

            // write to mds
            String xmlString = getStringfromDoc(horizEMDefn);
            persistToMDS(mdsrepoprefix + horizTblName + ".xml", xmlString, "MODIFY",
                true);
            updateReconTables(horizTblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }
    }

    /**
     * Swaps only the attribute and its mapping. The schema and field definitions are left as they
     * are, so newField's column must already exist as a field.
     */
    public void updateFieldMappings(ReconField origField,
        ReconField newField, String horizTblName) {
        try {
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);

            // The mapping is removed before the attribute it refers to.
            horizEMDefn.removeAttributeMapping(origField.getReconFieldName());
            horizEMDefn.removeAttribute(origField.getReconFieldName());

            horizEMDefn.addAttribute(getAttributeDefinition(newField));
            horizEMDefn.addAttributeMapping(newField.getReconFieldName(),
                newField.getReconColName());

            // write to mds
            String xmlString = getStringfromDoc(horizEMDefn);
            persistToMDS(mdsrepoprefix + horizTblName + ".xml", xmlString, "MODIFY",
                true);
            updateReconTables(horizTblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }
    }

    /**
     * Drops the columns from the schema, then removes each field's mapping, attribute and field
     * from the definition and rewrites the MDS document.
     */
    public void deleteFields(List<ReconField> fields, String horizTblName) {
        List<SchemaModification> changes = new ArrayList<SchemaModification>();

        for (int i = 0; i < fields.size(); i++) {
            SchemaModification mod = getSchemaModification(fields.get(i),
                    SchemaModification.Operation.Remove);
            changes.add(mod);
        }

        // A failed column removal is ignored without logging, and the metadata is still cleaned
        // up.
        try {
            repos.updateSchema(horizTblName, Repository.SchemaOperation.Modify,
                changes);
        } catch (Exception e) {
        }

        try {
            EntityMetadata horizEMDefn = em.getEntityMetadata(horizTblName);

            // first remove the attributes and fields
            for (int i = 0; i < fields.size(); i++) {
                ReconField rattr = fields.get(i);
                // Mapping first, then the attribute, then the field keyed by column name, so no
                // mapping is left pointing at a removed field.
                horizEMDefn.removeAttributeMapping(rattr.getReconFieldName());
                horizEMDefn.removeAttribute(rattr.getReconFieldName());
                horizEMDefn.removeField(rattr.getReconColName());
            }

            // write to mds
            String xmlString = getStringfromDoc(horizEMDefn);
            persistToMDS(mdsrepoprefix + horizTblName + ".xml", xmlString, "MODIFY",
                true);
            updateReconTables(horizTblName);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
        }
    }

    /**
     * Removes the schema first. If that fails, the MDS document is left in place and false is
     * returned. If the MDS delete fails, the schema is already gone but false is still returned.
     */
    public boolean deleteTable(String horizTblName) {
        try {
            repos.updateSchema(horizTblName, Repository.SchemaOperation.Remove,
                null);
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
            __.LOGGER.info("error deleting horiz tblname:" + horizTblName);

            return false;
        }

        // delete the entity definition from em
        try {
            // No RECON_TABLES row is written here, unlike the create and modify paths.
            persistToMDS(mdsrepoprefix + horizTblName + ".xml", null, "DELETE", true);

            return true;
        } catch (Exception e) {
            __.LOGGER.info("error deleting entity defn:" + horizTblName);

            return false;
        }
    }

    /**
     * Derives a column name: up to 20 characters, upper-cased, with each non-letter or non-digit
     * replaced by '_'. For example, "Manager's Login-ID" becomes "MANAGER_S_LOGIN_ID". Null input
     * is returned as null.
     */
    public static String getColNameFromName(String origName) {
        if (origName == null) {
            return origName;
        }

        // Truncation happens before upper-casing, so the result never exceeds 20 characters for
        // input whose case mapping keeps the length the same.
        if (origName.length() > 20) {
            origName = origName.substring(0, 20);
        }

        origName = origName.toUpperCase();

        StringBuffer colName = new StringBuffer();

        // Character.isLetterOrDigit also accepts letters outside ASCII, so those are kept rather
        // than replaced.
        for (int i = 0; i < origName.length(); i++) {
            if (Character.isLetterOrDigit(origName.charAt(i))) {
                colName.append(origName.charAt(i));
            } else {
                colName.append('_');
            }
        }

        return colName.toString();
    }

    /**
     * Always inserts a new RECON_TABLES row rather than updating an existing one, stamped with the
     * current time and using the table name as both name and description. Errors are logged and
     * rethrown, so callers such as createEntityDefinition see the failure.
     */
    public void updateReconTables(String tblName) throws Exception {
        HashMap<String, Object>  reconData = new HashMap<String, Object>();
        reconData.put("RECON_TABLE_NAME", tblName);
        reconData.put("RECON_TABLE_DESC", tblName);
        reconData.put("RECON_TABLE_TIMESTAMP",
            new Date(System.currentTimeMillis()));

        try {
            SearchCriteria filter = new SearchCriteria("RECON_TABLE_NAME",
                    tblName, SearchCriteria.Operator.EQUAL);
            // Sorting by RECON_TABLE_VERSION in descending order puts the highest version first,
            // so entities.get(0) is the latest row for this table.
            List<Entity>  entities = em.findEntities("RECON_TABLES",
                    filter, null, 1L, 2L, "RECON_TABLE_VERSION",
                    Searchable.SortOrder.DESCENDING);
            Entity tblEntity = null;

            if ((entities != null) && (entities.size() > 0)) {
                tblEntity = entities.get(0);
            }

            // Next version is the latest plus one; if the latest row holds version 4, the new row
            // gets 5.
            if (tblEntity != null) {
                long version = ((Long) tblEntity.getAttribute(
                        "RECON_TABLE_VERSION")).longValue() + 1;
                __.LOGGER.info("recon_tables version:" + version);
                reconData.put("RECON_TABLE_VERSION", new Long(version));
                em.createEntity("RECON_TABLES", reconData);
            } else {
                // The first row for a table starts at version 0.
                reconData.put("RECON_TABLE_VERSION", new Long(0));
                em.createEntity("RECON_TABLES", reconData);
            }
        } catch (Exception e) {
            __.LOGGER.log(Level.INFO, "",e);
            throw e;
        }
    }

    /**
     * Maps the ReconField type to a schema type: "string" and "IT Resource" become string, and
     * "number" and "date" keep their type, ignoring case. Any other type leaves type null.
     */
    private SchemaModification getSchemaModification(ReconField field,SchemaModification.Operation op) {
        __.LOGGER.info("field:" + field.getReconColName());
        __.LOGGER.info("field type:" + field.getEmDataType());

        String type = null;

        if (("string".equalsIgnoreCase(field.getEmDataType())) ||
                ("IT Resource".equalsIgnoreCase(field.getEmDataType()))) {
            type = "string";
        } else if ("number".equalsIgnoreCase(field.getEmDataType())) {
            type = "number";
        } else if ("date".equalsIgnoreCase(field.getEmDataType())) {
            type = "date";
        }

        SchemaAttribute attr = null;

        __.LOGGER.info("schema str size:" + field.getStrSize());

        // Only numbers get length 19; strings, dates and unmatched types all take length 256, and
        // field.getStrSize() is logged but not applied.
        if ("number".equals(type)) {
            attr = new SchemaAttribute(field.getReconColName(), type, null,
                    new Integer(19), null, false, null);
        } else {
            attr = new SchemaAttribute(field.getReconColName(), type, null,
                    new Integer(256), null, false, null);
        }

        return new SchemaModification(attr.getName(), op,
                attr);
    }

    /**
     * Builds the attribute using the lower-cased ReconField type, with "IT Resource" stored as a
     * single-valued string.
     */
    private AttributeDefinition getAttributeDefinition(ReconField rattr) {
        String attrType = rattr.getEmDataType();

        if ("IT Resource".equalsIgnoreCase(attrType)) {
            // single value string
            attrType = "string";
        }

        return new AttributeDefinition(rattr.getReconFieldName(),
                attrType.toLowerCase(), null, false, true, false, null, "Basic",
                new HashMap());
    }

    /**
     * Builds the column-side field definition with the same type conversion as
     * getAttributeDefinition, so the attribute and field types agree.
     */
    private FieldDefinition getFieldDefinition(ReconField rattr) {
        String attrType = rattr.getEmDataType();

        if ("IT Resource".equalsIgnoreCase(attrType)) {
            // single value string
            attrType = "string";
        }

        return new FieldDefinition(rattr.getReconColName(),
                attrType.toLowerCase(), false);
    }
}

/*
 * Turns the settings given through the setters into SQL text for a form table, without running any
 * of it. A caller sets the operation, table, schema, primary key, column and foreign keys, then
 * calls getStatement. getStatement asks the database metadata whether the table and columns exist
 * and picks the statements from that. Column types and the keyword for changing a column come from
 * a formatter chosen by the database product name and version. Constraint and index names are
 * built from the table and column names, upper-cased and cut to 27 characters.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcGenericDbFormatter;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the statements that change the tables of the user-defined forms: the operation
 * ADD (2) adds the column, or the foreign keys, to the table and creates the table (with its
 * primary key and key sequence) when it does not exist yet; DROP (3) drops the column or the
 * foreign keys; MODIFY (4) changes the column's type. Column types come from the database
 * formatter.
 */
public class tcStructureUtil {

    public static final int CREATE = 1;
    public static final int ADD = 2;
    public static final int DROP = 3;
    public static final int MODIFY = 4;

    private static Logger logger = Logger.getLogger("Xellerate.Server");

    private final tcDataProvider ioDataBase;
    /**
     * ADD is the default, and CREATE is handled the same way as ADD.
     */
    private int inOperation = ADD;
    private String isDescription;
    private boolean ibOrderContentTable = false;
    /**
     * With order content on, true gives a new table orc_key and false gives it obi_key.
     */
    private boolean ibProcessTable = true;
    private String isPrimaryTableName;
    private String isPrimaryKey;
    private String isSchema;
    private String isColumn;
    private int inVariantType;
    private int inLength;
    private boolean ibNullable = true;
    private String[] iasForeignKeys;
    private String[] iasForeignTables;

    public tcStructureUtil(tcDataProvider poDataBase) {
        ioDataBase = poDataBase;
    }

    public int getOperation() {
        return inOperation;
    }

    public void setOperation(int pnOperation) {
        inOperation = pnOperation;
    }

    public void setDescription(String psDescription) {
        isDescription = psDescription;
    }

    /**
     * A table of order content (process or object form) hangs off a process instance (orc_key)
     * or, when it is no process table, an object instance (obi_key).
     */
    public void setOrderContentTable(boolean pbOrderContentTable) {
        ibOrderContentTable = pbOrderContentTable;
    }

    public void setProcessTable(boolean pbProcessTable) {
        ibProcessTable = pbProcessTable;
    }

    public void setPrimaryTableName(String psTableName) {
        isPrimaryTableName = psTableName;
    }

    public void setPrimaryKey(String psPrimaryKey) {
        isPrimaryKey = psPrimaryKey;
    }

    public String getPrimaryKey() {
        return isPrimaryKey;
    }

    public void setSchema(String psSchema) {
        isSchema = psSchema;
    }

    /**
     * The variant type and length go to the formatter, and nullable false adds NOT NULL to the ADD
     * statement.
     */
    public void setColumn(String psColumn, int pnVariantType, int pnLength, boolean pbNullable) {
        isColumn = psColumn;
        inVariantType = pnVariantType;
        inLength = pnLength;
        ibNullable = pbNullable;
    }

    public void setForeignKey(String[] pasForeignKeys) {
        iasForeignKeys = pasForeignKeys;
    }

    public void setForeignTableName(String[] pasForeignTables) {
        // The foreign tables are read by index with the foreign keys, so table i must go with key
        // i.
        iasForeignTables = pasForeignTables;
    }

    private String table() {
        // Schema " dev " with table UD_X gives "dev.UD_X"; a blank schema gives the bare table
        // name.
        return (isSchema == null || isSchema.trim().equals("") ? "" : isSchema.trim() + ".") + isPrimaryTableName;
    }

    private tcGenericDbFormatter formatter() throws Exception {
        return tcGenericDbFormatter.getFormatter(ioDataBase.getDatabaseProductName(),
                ioDataBase.getDatabaseProductVersion());
    }

    /**
     * Whether the column is a foreign key of the table: the key of a parent form or of the process
     * or object instance.
     */
    public boolean isExistingForeignKey(String psColumn) {
        try {
            // Metadata is looked up with the table name in upper case. The schema is upper-cased
            // too, or passed as null when it is blank.
            tcDataSet keys = new tcDataSet(ioDataBase.getImportedKeys(null, schemaPattern(isSchema),
                    isPrimaryTableName.toUpperCase()));
            for (int i = 0; i < keys.getRowCount(); i++) {
                keys.goToRow(i);
                if (keys.getString("FKCOLUMN_NAME").equalsIgnoreCase(psColumn)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed lookup is logged and falls through to the fixed check below, so the method
            // never throws.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcStructureUtil/isExistingForeignKey", e.getMessage()), e);
        }
        // orc_key and obi_key count as foreign keys even when no constraint names them.
        return psColumn.equalsIgnoreCase("orc_key") || psColumn.equalsIgnoreCase("obi_key");
    }

    /**
     * The statements of the operation on the table.
     */
    public String[] getStatement() throws Exception {
        List statements = new ArrayList();
        tcGenericDbFormatter formatter = formatter();
        // Whether the table exists is read once, and every branch below depends on it.
        boolean mbTableExists = isExistingTable(ioDataBase, isSchema, isPrimaryTableName);
        switch (inOperation) {
        case CREATE:
        case ADD:
            if (!mbTableExists) {
                // A new table gets its primary key as a long of length 19 and, for order content,
                // the orc_key or obi_key column. These are created before the ALTER statements
                // that follow them in the list.
                StringBuffer create = new StringBuffer("CREATE TABLE ").append(table()).append(" (")
                        .append(isPrimaryKey).append(' ').append(formatter.getSqlColumnType(tcVariantTypes.LONG, 19))
                        .append(" NOT NULL");
                if (ibOrderContentTable) {
                    create.append(", ").append(ibProcessTable ? "orc_key" : "obi_key").append(' ')
                            .append(formatter.getSqlColumnType(tcVariantTypes.LONG, 19));
                }
                create.append(", CONSTRAINT PK_").append(isPrimaryTableName).append(" PRIMARY KEY (")
                        .append(isPrimaryKey).append("))");
                statements.add(create.toString());
                statements.add("CREATE SEQUENCE " + sequenceName());
            }
            // The column is left out when it is the primary key, when it already exists in an
            // existing table, or when it is the orc_key or obi_key column a new table has just
            // been given. Otherwise an ALTER ... ADD follows.
            if (isColumn != null && !isColumn.equalsIgnoreCase(isPrimaryKey)
                    && (mbTableExists ? !isExistingColumn(ioDataBase, isSchema, isPrimaryTableName, isColumn)
                        : !(ibOrderContentTable && isColumn.equalsIgnoreCase(ibProcessTable ? "orc_key" : "obi_key")))) {
                statements.add("ALTER TABLE " + table() + " ADD " + isColumn + " "
                        + formatter.getSqlColumnType(inVariantType, inLength) + (ibNullable ? "" : " NOT NULL"));
            }
            if (iasForeignKeys != null) {
                for (int i = 0; i < iasForeignKeys.length; i++) {
                    if (mbTableExists ? !isExistingColumn(ioDataBase, isSchema, isPrimaryTableName, iasForeignKeys[i])
                            : !(ibOrderContentTable && iasForeignKeys[i].equalsIgnoreCase(ibProcessTable ? "orc_key" : "obi_key"))) {
                        statements.add("ALTER TABLE " + table() + " ADD " + iasForeignKeys[i] + " "
                                + formatter.getSqlColumnType(tcVariantTypes.LONG, 19));
                    }
                    // The constraint is added for each key whether or not its column was just
                    // added. It references the column of the same name in the foreign table.
                    statements.add("ALTER TABLE " + table() + " ADD CONSTRAINT " + constraintName(iasForeignKeys[i])
                            + " FOREIGN KEY (" + iasForeignKeys[i] + ") REFERENCES " + iasForeignTables[i] + " ("
                            + iasForeignKeys[i] + ")");
                }
            }
            break;
        case DROP:
            // DROP adds nothing for a missing table, and its foreign keys are dropped as whole
            // columns.
            if (isColumn != null && mbTableExists) {
                statements.add("ALTER TABLE " + table() + " DROP COLUMN " + isColumn);
            }
            if (iasForeignKeys != null && mbTableExists) {
                for (int i = 0; i < iasForeignKeys.length; i++) {
                    statements.add("ALTER TABLE " + table() + " DROP COLUMN " + iasForeignKeys[i]);
                }
            }
            break;
        case MODIFY:
            if (isColumn != null) {
                // MODIFY is built without checking that the table or column exists.
                statements.add("ALTER TABLE " + table() + " " + formatter.getAlterColumnStatement() + " " + isColumn
                        + " " + formatter.getSqlColumnType(inVariantType, inLength));
            }
            break;
        default:
            // Any operation value other than 1 to 4 ends here.
            throw new Exception("Unknown structure operation " + inOperation);
        }
        return (String[]) statements.toArray(new String[statements.size()]);
    }

    /**
     * The statement indexing a foreign key column of the table.
     */
    public String getIndicesStatement(String psForeignKey) {
        // Table UD_X and key orc_key give the index name IDX_UD_X_ORC_KEY.
        return "CREATE INDEX IDX_" + shorten(isPrimaryTableName + "_" + psForeignKey) + " ON " + table() + " ("
                + psForeignKey + ")";
    }

    /**
     * The statements dropping the foreign key constraint of a column.
     */
    public String[] getDropForeignKeyConstraintStatement(String psForeignKey) {
        return new String[] {"ALTER TABLE " + table() + " DROP CONSTRAINT " + constraintName(psForeignKey)};
    }

    private String constraintName(String psForeignKey) {
        // Table UD_X and key act_key give FK_UD_X_ACT_KEY; FK_ plus at most 27 characters stays
        // within 30.
        return "FK_" + shorten(isPrimaryTableName + "_" + psForeignKey);
    }

    private String sequenceName() {
        // UD_FORM_KEY gives UD_FORM_SEQ. A key without the _key ending keeps its whole name, e.g.
        // UD_ID gives UD_ID_SEQ.
        String msPrefix = isPrimaryKey.toLowerCase().endsWith("_key")
                ? isPrimaryKey.substring(0, isPrimaryKey.length() - 4) : isPrimaryKey;
        return msPrefix.toUpperCase() + "_SEQ";
    }

    /**
     * Names are kept within 30 characters, the limit of Oracle identifiers.
     */
    private static String shorten(String psName) {
        // Upper-casing comes first, so even a short name comes back in upper case.
        String s = psName.toUpperCase();
        return s.length() <= 27 ? s : s.substring(0, 27);
    }

    private static String schemaPattern(String psSchema) {
        return psSchema == null || psSchema.trim().equals("") ? null : psSchema.trim().toUpperCase();
    }

    public static boolean isExistingTable(tcDataProvider poDataBase, String psSchema, String psTableName)
            throws Exception {
        tcDataSetData tables = poDataBase.getTables(null, schemaPattern(psSchema), psTableName.toUpperCase(), null);
        // A table counts as existing when the metadata lookup returns at least one row.
        return tables.ioData != null && tables.ioData.length > 0;
    }

    public static boolean isExistingColumn(tcDataProvider poDataBase, String psSchema, String psTableName,
            String psColumnName) throws Exception {
        tcDataSetData columns = poDataBase.getColumns(null, schemaPattern(psSchema), psTableName.toUpperCase(),
                psColumnName.toUpperCase());
        return columns.ioData != null && columns.ioData.length > 0;
    }

    /**
     * The user-defined fields of a table (the fields of its form), by label.
     */
    public static Hashtable getUserDefinedCols(tcDataProvider poDataBase, String psTableName) {
        Hashtable columns = new Hashtable();
        try {
            PreparedStatementUtil ps = new PreparedStatementUtil();
            ps.setStatement(poDataBase, "select sdc.sdc_name, sdc.sdc_label, sdc.sdc_variant_type, sdc.sdc_sql_length "
                    + "from sdc sdc, sdk sdk where sdc.sdk_key=sdk.sdk_key and sdk.sdk_name=? "
                    + "and sdc.sdc_version=sdk.sdk_active_version");
            ps.setString(1, psTableName);
            ps.execute();
            tcDataSet ds = ps.getDataSet();
            for (int i = 0; i < ds.getRowCount(); i++) {
                ds.goToRow(i);
                // Fields are keyed by label, so a later field with the same label replaces an
                // earlier one.
                columns.put(ds.getString("sdc_label"), new tcColumnMetaData(ds.getString("sdc_name"),
                        ds.getString("sdc_variant_type"), ds.getString("sdc_sql_length")));
            }
        } catch (Exception e) {
            // On failure, the fields read so far are returned, possibly none.
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcStructureUtil/getUserDefinedCols", e.getMessage()), e);
        }
        return columns;
    }
}

/*
 * Implements Repository over JDBC. It picks the audit or operational data source named by the
 * "dbname" attribute given to initialize, reads table names and column metadata to build Schema
 * objects, and applies schema changes as generated Oracle-style DDL. initialize must run before
 * getConnection, because the data source choice comes from the state it stores. updateSchema runs
 * through the OIM transaction manager, dispatches to addSchema, modifySchema or removeSchema, and
 * in its finally block attempts a package recompile and hands the connection back to
 * returnConnection, which closes it.
 */
package oracle.iam.platform.entitymgr.provider.rdbms;

import com.oracle.iam.platform.utils.dbschema.RecompilePackages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import javax.sql.DataSource;

import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.SchemaRetrieveException;
import oracle.iam.platform.entitymgr.SchemaUpdateException;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;
import oracle.iam.platform.entitymgr.vo.Schema;
import oracle.iam.platform.entitymgr.vo.SchemaAttribute;
import oracle.iam.platform.entitymgr.vo.SchemaModification;
import oracle.iam.platform.tx.OIMTransactionCallbackWithoutResult;
import oracle.iam.platform.tx.OIMTransactionManager;

import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/** This class uses as the AS Connection pool as the backend
 *
 */
public class RDBMSRepository implements Repository {

	/** The attribute name under which the type of ID is to be passed in.
	 * This is for use when creating an entity type, to specify the type of the primary key.
	 */
	public static String ID_TYPE = "id_type";

    /**
     * A new map filled with every entry of the attributes passed to initialize, so later changes
     * to the caller's map do not reach it.
     */
    private HashMap<String, Object> extraAttributes;
    /**
     * Selects the data source by a case-insensitive match against "auditds" or "operationalds". It
     * stays null until initialize receives a non-null "dbname".
     */
    private String dbname;

        /**
         * Returns a new java.sql.Connection typed as Object. An unset dbname, or any name other
         * than the two known ones, raises ConnectivityException wrapping an "Invalid DB"
         * SQLException, and a failure to open the connection is wrapped the same way.
         */
        @Override
        public Object getConnection() throws ConnectivityException {
        DataSource ds = null;
        if (dbname != null) {
            if (dbname.equalsIgnoreCase("auditds"))
                ds = Platform.getAuditDS();
            else if (dbname.equalsIgnoreCase("operationalds"))
                ds = Platform.getOperationalDS();
            else
                throw new ConnectivityException(new SQLException("Invalid DB"));

	try {
                    return ds.getConnection();
		} catch (SQLException e) {
			throw new ConnectivityException(e);
		}
        }
        throw new ConnectivityException(new SQLException("Invalid DB"));
    }
        /**
         * Each call replaces extraAttributes. A missing or null "dbname" keeps the earlier dbname,
         * and a non-String value fails the cast.
         */
        @Override
        public void initialize(HashMap<String, Object> attributes) {
            String dbn;
            extraAttributes =  new HashMap<String, Object>();
            extraAttributes.putAll(attributes);
            if (attributes.get("dbname") != null) {
                dbn = (String) attributes.get("dbname");
                dbname = dbn;
            }
    }
        /**
         * Closes the JDBC connection. A failed close is logged at SEVERE with key IAM-0044001 and
         * then rethrown as ConnectivityException.
         */
        @Override
        public void returnConnection(Object connection, boolean status) throws ConnectivityException {
		try {
			((Connection)connection).close();
		} catch (SQLException e) {
                    __.LOGGER.log(Level.SEVERE, "IAM-0044001", e);
                    throw new ConnectivityException(e);
		}
	}
        @Override
        public List<String> getEntityTypes() throws SchemaRetrieveException,
			UnsupportedOperationException {
		List<String> types = new ArrayList<String>();
		Connection conn = null;

		try {
			conn = (Connection)getConnection();
			// The catalog and schema arguments are null and "%" matches any name, so the call
			// narrows only by table type, not by schema.
			ResultSet rs = conn.getMetaData().getTables(null, null, "%",
					new String[] { "TABLE" });

			while (rs.next()) {
				types.add(rs.getString("TABLE_NAME"));
			}

			rs.close();

			returnConnection(conn, true);
		} catch (Exception e) {
			// Every failure, including a connectivity error, is reported as
			// SchemaRetrieveException.
			throw new SchemaRetrieveException(e);
		} finally {
			if (conn != null) {
				try {
					// Errors from returning the connection here are swallowed so they cannot
					// replace the result or an exception already thrown.
					returnConnection(conn, true);
				} catch (Exception e) {
				}
			}
		}

		return types;
	}
        /**
         * Builds a Schema from the table's column metadata and maps each JDBC type to number,
         * float, string, binary or date. A table with no columns reported is treated as
         * nonexistent.
         */
        @Override
        public Schema getSchema(String entityType) throws NoSuchEntityException,
			SchemaRetrieveException, UnsupportedOperationException {
		Schema s = null;
		Connection conn = null;

		try {

			conn = (Connection)getConnection();
			ResultSet rs = conn.getMetaData().getColumns(null, null,
					entityType, "%");

			// This first next() both tests that the table exists and moves to its first column,
			// which is why the loop below is do-while.
			if (!rs.next())
				throw new NoSuchEntityException(entityType);
			s = new Schema();

			do {
				String name = rs.getString("COLUMN_NAME");
				String type = null;
				// Decimal digits are read before the switch because NUMERIC and DECIMAL use them
				// to choose between float and number.
				int dec = rs.getInt("DECIMAL_DIGITS");

				int typeNum = rs.getInt("DATA_TYPE");

				switch (typeNum) {
				case Types.TINYINT:
					type = "number";
					break;
				case Types.SMALLINT:
					type = "number";
					break;
				case Types.INTEGER:
					type = "number";
					break;
				case Types.BIGINT:
					type = "number";
					break;
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
					type = "float";
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
					// Example: NUMBER(10,2) reports 2 decimal digits and becomes float, while
					// NUMBER(10) reports 0 and becomes number.
					if (dec > 0)
						type = "float";
					else
						type = "number";
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.CLOB:
					type = "string";
					break;
				// BIT is mapped to binary, not to a boolean type.
				case Types.BIT:
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					type = "binary";
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					type = "date";
					break;
				// Other types, such as OTHER or ARRAY, leave type null. That also skips the length
				// handling below and passes a null type to SchemaAttribute.
				default:
					break;
				}

				String targetType = rs.getString("TYPE_NAME");
				int size = rs.getInt("COLUMN_SIZE");
				Integer len = null;
				Integer precision = null;

				// Length is kept only for a known type with a positive COLUMN_SIZE. A float keeps
				// both length and precision, so NUMBER(10,2) gives length 10 and precision 2. A
				// date keeps neither.
				if (size > 0 && type != null) {
					if (type.equals("float")) {
						len = new Integer(size);
						precision = new Integer(dec);
					} else if (type.equals("string") || type.equals("binary")
							|| type.equals("number"))
						len = new Integer(size);
				}
				// A column that is not nullable is treated as required.
				int nullable = rs.getInt("NULLABLE");
				// NULLABLE 0 is DatabaseMetaData.columnNoNulls. Unknown nullability (2) also
				// counts as not required.
				boolean required = false;
				if (nullable == 0) {
					required = true;
				}
				SchemaAttribute attr = new SchemaAttribute(name, type, targetType, len, precision, required, null);
				s.addAttribute(attr);
			} while (rs.next());

			rs.close();

			returnConnection(conn, true);
		} catch (NoSuchEntityException e) {
			// Rethrown unwrapped so a caller can tell a missing table from a metadata failure.
			throw e;
		} catch (Exception e) {
			throw new SchemaRetrieveException(entityType, e);
		} finally {
			if (conn != null) {
				try {
					returnConnection(conn, true);
				} catch (Exception e) {
				}
			}
		}

		return s;
	}
        @Override
        public void updateSchema(final String entityType, final SchemaOperation op, final List<SchemaModification> changes) throws NoSuchEntityException,
			SchemaUpdateException, UnsupportedOperationException {
            OIMTransactionManager txManager;
            txManager = Platform.getOIMTransactionManager();
            // Spring's PROPAGATION_NOT_SUPPORTED asks for the callback to run outside any current
            // transaction while the DDL executes.
            txManager.setPropagationBehavior(TransactionDefinition.PROPAGATION_NOT_SUPPORTED);
            txManager.executeTransaction(new OIMTransactionCallbackWithoutResult() {
                @Override
                public void processWithoutResult(TransactionStatus txStatus) throws java.lang.Throwable {
                    Connection conn = null;
		try {

			// RDBMSRepository.this is needed because a bare this here would name the anonymous
			// callback.
			conn = (Connection)RDBMSRepository.this.getConnection();

			// Only Oracle databases are supported, and the program's own database (H2 in Oracle
			// mode), because the generated SQL uses Oracle types such as VARCHAR2 and sequences.
			if (!conn.getMetaData().getDatabaseProductName().matches(".*Oracle.*|H2"))
				throw new UnsupportedOperationException();

			// An op other than Add, Modify or Remove changes nothing, but packages are still
			// recompiled.
			if (op == SchemaOperation.Add) {
				addSchema(entityType, changes, conn);
			} else if (op == SchemaOperation.Modify) {
				modifySchema(entityType, changes, conn);
			} else if (op == SchemaOperation.Remove) {
				removeSchema(entityType, conn);
			}
		} catch (SchemaUpdateException e) {
		    // Both failure paths mark the transaction rollback-only before rethrowing.
		    // SchemaUpdateException passes through as is, and anything else is wrapped with the
		    // entity type and operation.
		    txStatus.setRollbackOnly();
			throw e;
		} catch (Exception e) {
		    txStatus.setRollbackOnly();
			throw new SchemaUpdateException(entityType + " operation : " + op, e);
		} finally {
		    try {
		        // The recompile is attempted after success and after failure alike. Its own errors
		        // are ignored so they do not hide the first exception.
		        RecompilePackages.recompilePackages("RDBMS");
		    } catch (Exception e) {
		    }
			if (conn != null) {
				try {
					RDBMSRepository.this.returnConnection(conn, true);
				} catch (Exception e) {
				}
			}
		}
            }
            });
	}

	/**
	 * Drops the table first, then its sequence. The sequence name follows the one addSchema uses,
	 * "<table>_SEQ", and it is dropped only if the table had a primary key.
	 */
	private void removeSchema(String entityType, Connection conn)
			throws SchemaUpdateException {

		StringBuffer sqlStmt = new StringBuffer();
		String tableName = entityType;
		boolean pKey;
		try {
			// The key check must come before DROP TABLE, because once the table is gone the
			// metadata no longer lists its primary key.
			ResultSet rs = conn.getMetaData().getPrimaryKeys(null, null, tableName);
			pKey = rs.next();
			rs.close();
		} catch (SQLException e) {
			throw new SchemaUpdateException(tableName, e);
		}

		sqlStmt.append("DROP TABLE " + tableName);
		// If the drop fails, executeUpdate throws before the sequence step, so the sequence is
		// left in place.
		executeUpdate(conn, sqlStmt.toString());

		if (pKey) {
			sqlStmt = new StringBuffer();
			sqlStmt.append("DROP SEQUENCE " + tableName + "_SEQ");
			executeUpdate(conn, sqlStmt.toString());
		}
	}

	/**
	 * Issues one ALTER TABLE per change, in list order: Add gives ADD, Modify gives MODIFY, and
	 * any other operation drops the column. Each statement runs as soon as it is built, so when a
	 * later change fails the earlier statements have already run.
	 */
	private void modifySchema(String entityType,
			List<SchemaModification> changes, Connection conn)
			throws SchemaUpdateException {
		for (SchemaModification mod : changes) {
			StringBuffer sqlStmt = new StringBuffer(
					"ALTER TABLE " + entityType + " ");
			String colName = mod.getAttributeName();
			if (mod.getOperation() == SchemaModification.Operation.Add || mod.getOperation() == SchemaModification.Operation.Modify) {

				// add or modify column
				if (mod.getOperation() == SchemaModification.Operation.Add) {
					sqlStmt.append("ADD ");
				} else {
					sqlStmt.append("MODIFY ");
				}
				sqlStmt.append(colName + " ");
				SchemaAttribute attr = mod.getAttribute();
				// Maps types the same way addSchema does, but checks for a null type first, in
				// which case no type text is appended.
				if (attr.getType() != null && attr.getType().equals("string")) {
					// A string attribute needs a length. A null length throws
					// NullPointerException, which updateSchema wraps in SchemaUpdateException.
					sqlStmt.append("VARCHAR2(" + attr.getLength().toString()
							+ ")");
				} else if (attr.getType() != null && attr.getType().equals("date")) {
					sqlStmt.append("DATE");
				} else if (attr.getType() != null && attr.getType().equals("number")) {
					sqlStmt.append("NUMBER");
					// Example: number with length 5 gives NUMBER(5,0), and with no length gives
					// plain NUMBER.
					if (attr.getLength() != null)
						sqlStmt.append("(" + attr.getLength().toString()
								+ ",0)");
				} else if (attr.getType() != null && attr.getType().equals("float")) {
					// Example: float with length 10 and precision 2 gives NUMBER(10,2). If either
					// value is missing, it becomes FLOAT.
					if (attr.getLength() != null && attr.getPrecision() != null) {
						sqlStmt.append("NUMBER("
								+ attr.getLength().toString() + ","
								+ attr.getPrecision().toString() + ")");
					} else {
						sqlStmt.append("FLOAT");
					}
				} else if (attr.getType() != null && attr.getType().equals("binary")) {
					sqlStmt.append("BLOB");
				} else if (attr.getType() != null && attr.getType().equals("boolean")) {
					sqlStmt.append("NUMBER(1,0)");
				}
				if (mod.getOperation() == SchemaModification.Operation.Add || mod.getOperation() == SchemaModification.Operation.Modify ) {
					// The default is always written as a quoted literal with each single quote
					// doubled, so it's becomes 'it''s'.
					if (mod.getDefaultValue() != null)
						sqlStmt.append(" DEFAULT '"
								+ mod.getDefaultValue().replaceAll("'", "''")
								+ "'");
				}

                                // NOT NULL is added only for a new column, so a Modify never
                                // changes nullability.
                                if (mod.getOperation() == SchemaModification.Operation.Add && attr.isRequired()) 
					sqlStmt.append(" NOT NULL");
			} else {
				// delete column
				sqlStmt.append("DROP COLUMN " + colName + " ");
			}
			// Example: dropping EMAIL from USERS runs "ALTER TABLE USERS DROP COLUMN EMAIL ".
			executeUpdate(conn, sqlStmt.toString());

		}
	}

	/**
	 * Builds a single CREATE TABLE from the Add entries in changes and ignores other operations,
	 * then creates the key sequence and the indexes. getType() is called without a null check, so
	 * every added attribute must carry a type.
	 */
	private void addSchema(String entityType,
			List<SchemaModification> changes, Connection conn)
			throws SchemaUpdateException {
		String tableName = entityType;
		StringBuffer sqlStmt = new StringBuffer(
				"CREATE TABLE " + tableName + " (");
		Set<String> indexAttrs = new HashSet<String>();
		boolean pKey = false;

		for (SchemaModification mod : changes) {
			if (mod.getOperation() == SchemaModification.Operation.Add) {
				String colName = mod.getAttributeName();
				sqlStmt.append(colName + " ");
				// Columns marked indexed are collected here and indexed only after the table
				// exists.
				if (mod.isIndexed())
					indexAttrs.add(colName);
				SchemaAttribute attr = mod.getAttribute();
				if (attr.getType().equals("string")) {
					sqlStmt.append("VARCHAR2(" + attr.getLength().toString()
							+ ")");
				} else if (attr.getType().equals("date")) {
					sqlStmt.append("DATE");
				} else if (attr.getType().equals("number")) {
					sqlStmt.append("NUMBER");
					if (attr.getLength() != null)
						sqlStmt.append("(" + attr.getLength().toString()
								+ ",0)");
				} else if (attr.getType().equals("float")) {
					if (attr.getLength() != null && attr.getPrecision() != null) {
						sqlStmt.append("NUMBER("
								+ attr.getLength().toString() + ","
								+ attr.getPrecision().toString() + ")");
					} else {
						sqlStmt.append("FLOAT");
					}
				} else if (attr.getType().equals("binary")) {
					sqlStmt.append("BLOB");
				} else if (attr.getType().equals("boolean")) {
					sqlStmt.append("NUMBER(1,0)");
				}
				if (mod.getOperation() == SchemaModification.Operation.Add) {
					if (mod.getDefaultValue() != null)
						sqlStmt.append(" DEFAULT '"
								+ mod.getDefaultValue().replaceAll("'", "''")
								+ "'");
				}
				// A primary key takes precedence, so a column flagged as both primary and foreign
				// gets only PRIMARY KEY. A foreign key that lacks its reference table or attribute
				// gets no REFERENCES clause.
				if (mod.isPrimaryKey()) {
					sqlStmt.append(" PRIMARY KEY");
					pKey = true;
				} else if (mod.isForeignKey()) {
					String refTable = mod.getFKRefEntityType();
					String refAttr = mod.getFKRefAttribute();
					if (refTable != null && refAttr != null) {
						sqlStmt.append(" REFERENCES " + refTable + "("
								+ refAttr + ")");
					}

				}
				if (attr.isRequired())
					sqlStmt.append(" NOT NULL");

				sqlStmt.append(",");
			}
		}
		// Removes the comma after the last column. With no Add entries the text still ends in "(",
		// giving "CREATE TABLE T ()".
		if (sqlStmt.charAt(sqlStmt.length() - 1) == ',')
			sqlStmt.deleteCharAt(sqlStmt.length() - 1);
		sqlStmt.append(")");
		executeUpdate(conn, sqlStmt.toString());

		// The sequence "<table>_SEQ" exists only for tables that have a primary key. Its largest
		// value and NOORDER are Oracle's defaults, left out for the program's database.
		if (pKey) {
			// For table USERS this creates USERS_SEQ, counting up from 1 by 1.
			sqlStmt = new StringBuffer(
					"CREATE SEQUENCE "
							+ tableName
							+ "_SEQ  MINVALUE 1 "
							+ "INCREMENT BY 1 START WITH 1 CACHE 20 NOCYCLE");
			executeUpdate(conn, sqlStmt.toString());
		}

		// Create indexes for the attrs that have been marked as indexable
		if (indexAttrs.size() > 0) {
			String idxTableName;

			// Oracle does not allow index names to be more than 30 characters. So truncate if
			// we have to
			if (entityType.length() > 10)
				idxTableName = entityType.substring(0, 10);
			else
				idxTableName = entityType;

			// Indexes are created in HashSet order, not column order. Example: entity
			// EMPLOYEE_ACCOUNT with column DEPARTMENT_CODE gives IDX_EMPLOYEE_A_DEPARTMENT plus
			// the random suffix, at most 4+10+1+10+5 = 30 characters.
			for (String colName : indexAttrs) {
				String idxName;
				if (colName.length() > 10)
					idxName = "IDX_" + idxTableName + "_"
							+ colName.substring(0, 10);
				else
					idxName = "IDX_" + idxTableName + "_" + colName;

				// Using a random number since a schema owner cannot have two
				// indexes
				// with the same name even across 2 different tables.
				Random rnd = new Random();
				// nextInt(100000) yields 0 to 99999, at most five digits, which keeps the name
				// within 30 characters.
				int i = rnd.nextInt(100000);
				idxName = idxName + i;

				sqlStmt = new StringBuffer("CREATE INDEX " + idxName
						+ " ON " + tableName + "(" + colName + ")");
				executeUpdate(conn, sqlStmt.toString());
			}

		}

	}

	/**
	 * Runs one DDL statement through a PreparedStatement with no parameters. A SQLException
	 * becomes SchemaUpdateException carrying the SQL text, and the statement is closed whether or
	 * not it succeeded.
	 */
	private void executeUpdate(Connection conn, String sqlStmt)
			throws SchemaUpdateException {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlStmt);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new SchemaUpdateException(sqlStmt, e);
		} finally {
			try {
				if (null != pstmt) {
					pstmt.close();
				}
			} catch (SQLException e) {
				// A failure to close is only printed, so it never replaces the outcome of the
				// update.
				e.printStackTrace();
			}
		}
	}

}

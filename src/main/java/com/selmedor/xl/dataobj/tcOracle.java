/*
 * Produces Oracle-specific SQL text on top of the generic formatter. convertQuery rewrites outer
 * joins reported by tcQueryParser into comma-separated table lists with (+) equalities in the
 * WHERE clause. The format overloads render literals: timestamps through TO_DATE, bytes through
 * HEXTORAW, and large objects as empty_blob() or empty_clob() placeholders. After a row is
 * written, postInsert and postUpdate call updateLobs, which fills those placeholders by selecting
 * the row FOR UPDATE. New keys are read from a sequence named after the key column.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcSqlTypes;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.StringTokenizer;
import java.util.Vector;

public class tcOracle extends tcGenericDbFormatter implements Serializable {
	private static Logger logger = Logger.getLogger("Xellerate.Server");

	public boolean needsRowVersionSet() {
		return true;
	}

	public String getCommitStatement() {
		return "commit";
	}

    /**
     * Takes one of three paths: several outer joins, a single outer join, or none, in which case
     * the query comes back unchanged. Both rewriting paths add one inner=outer(+) equality per
     * column pair, pairing getInnerColumns and getOuterColumns by index.
     */
    public String convertQuery(tcQueryParser poParser, String psQuery) {
      int mnIdx = 0;  

      if (poParser.hasMultipleOuterJoins()) {
        //There's more than one outer join in the query - get to work :)

        Vector mvJoinClauses = new Vector();  //Vector to store individual join clauses
        Vector mvFromClauses = new Vector();
        StringBuffer query = new StringBuffer();
        StringBuffer from = new StringBuffer();

        // Placeholder table name with a space inside; every occurrence is stripped by the loop
        // near the end before the query is returned.
        String msDummyTable = "@@@ @@@"; //Dummy table identifier


        //We need to parse the from clause for all join clauses like LEFT OUTER JOIN etc.
        StringTokenizer tok = new StringTokenizer(poParser.getFromPortion(),",");
        while (tok.hasMoreElements()) {
          String s = tok.nextToken().trim();
          int start = 0;
          int end = 0;
          // When found, mnIdx is left at the first OUTER JOIN, so the splitting scan below starts
          // searching from there.
          if ((mnIdx = s.toUpperCase().indexOf("OUTER JOIN")) == -1) {
            //no OUTER JOIN clause - process this one later
            mvFromClauses.add(s);
          } else {
            tcQueryParser q = new tcQueryParser(psQuery);
            q.getInnerTable();

            String s2 = s.toUpperCase();
            // Splits one FROM entry at each LEFT or RIGHT after the first OUTER JOIN, using plain
            // substring searches on the upper-cased text. Example: 'a LEFT OUTER JOIN b ON a.x=b.x
            // LEFT OUTER JOIN c ON b.y=c.y' gives 'a LEFT OUTER JOIN b ON a.x=b.x' and 'LEFT OUTER
            // JOIN c ON b.y=c.y', the second getting the dummy prefix. Stepping by 5 moves past
            // the keyword just found.
            for (; mnIdx < s.length(); mnIdx = mnIdx + 5) {
              int left = s2.indexOf("LEFT", mnIdx);
              int right = s2.indexOf("RIGHT", mnIdx);

              if (left != -1) {
                if (right != -1) {
                  mnIdx = Math.min(left, right);
                } else {
                  mnIdx = left;
                }
              } else {
                mnIdx = right;
              }

              // No further keyword: the rest of the entry becomes the last clause, and the loop
              // then ends.
              if (mnIdx == -1) {
                mnIdx = s.length();
              }

              String join_clause = s.substring(start, mnIdx).trim();

              //Prefix a dummy table so every join clause starts with a table name.
              //The dummy table is removed again later on.
              if (join_clause.toUpperCase().startsWith("LEFT") || join_clause.toUpperCase().startsWith("RIGHT")) {
                join_clause = msDummyTable + " " + join_clause;
              }

              mvJoinClauses.add(join_clause);

              start = mnIdx;
            }
          }
        }

        //Now add WHERE clause
        String where = "";

        if (! poParser.getWherePortion().trim().equals("")) {
          where = " where " + poParser.getWherePortion();
        }

        // Each clause is reparsed as a standalone query so the parser can report its tables and
        // join columns; a clause it does not see as an outer join adds nothing.
        for (int i = 0; i < mvJoinClauses.size(); i++) {
          tcQueryParser q = new tcQueryParser("select " + poParser.getSelectPortion() + " from " + mvJoinClauses.get(i));
          if (q.hasOuterJoin()) {
            String[] inner = q.getInnerColumns();
            String[] outer = q.getOuterColumns();

            if (query.toString().equals("")) {
              //the query buffer is still empty
              query.append(q.getInnerTable() + ", " + q.getOuterTable());
            } else if (!query.toString().endsWith(",")) {
              //The query buffer doesn't end with a comma. Append the tables.
              query.append(", " + q.getInnerTable() + ", " + q.getOuterTable());
            } else {
              //The query buffer ends with a comma. Append the tables.
              query.append(" " + q.getInnerTable() + ", " + q.getOuterTable());
            }

            //Finally add the where clause
            if (where.trim().equals("")) {
              where = where + " where " + inner[0] + "=" + outer[0] + "(+)";
            } else {
              where = where + " and " + inner[0] + "=" + outer[0] + "(+)";
            }

            // Each further inner/outer column pair adds another (+) equality joined with 'and'.
            for (int j = 1; j < inner.length; j++) {
              where = where + " and " + inner[j] + "=" + outer[j] + "(+)";
            }
          }
        }

        //Append the WHERE portion to the query
        String tables = query.toString();
        // tables was taken just before this append, so the FROM check below searches only the
        // rebuilt table list, not the WHERE text.
        query.append(where);

        //Now add the ORDER BY and GROUP BY clauses, if there are some
        if (! poParser.getGroupByPortion().trim().equals("")) {
          query.append(" group by " + poParser.getGroupByPortion());
        }

        if (! poParser.getOrderByPortion().trim().equals("")) {
          // ORDER BY is appended after GROUP BY, so input with both yields them in that
          // order.
          query.append(" order by " + poParser.getOrderByPortion());
        }

        //Now add all query from clauses - check, if any of them haven't been used
        for (int n = 0; n < mvFromClauses.size(); n++) {
          // A plain FROM entry is kept only if its text does not already occur among the join
          // tables of the rebuilt query, a substring match on upper-cased text.
          if (tables.toUpperCase().trim().indexOf(mvFromClauses.get(n).toString().toUpperCase().trim()) == -1) {
            if (from.length() > 0) from.append(", ");
            from.append(mvFromClauses.get(n));
          }
        }

        // Adds the separator between the plain FROM entries and the join tables that query begins
        // with; the trim at the final insert drops only the trailing space, leaving the comma.
        if (! query.toString().trim().startsWith(",") && ! from.toString().trim().equals("")) {
          from.append(", ");
        }

        //Now get rid of the dummy table identifiers
        mnIdx = 0;
        mnIdx = query.toString().indexOf(msDummyTable);
        while (mnIdx !=-1) {
          query.delete(mnIdx,mnIdx+msDummyTable.length());

          //Make sure that we don't end up with a ", , " sequence
          if (query.toString().charAt(mnIdx) == ',') {
            query.deleteCharAt(mnIdx);

            if (query.toString().charAt(mnIdx) == ' ') query.deleteCharAt(mnIdx);
          }
          mnIdx = query.toString().indexOf(msDummyTable);
        }

        // Plain FROM entries go in front of the join tables, e.g. entry 'd' and tables 'a, b' give
        // 'select * from d,a, b where ...'.
        query.insert(0,"select " + poParser.getSelectPortion().trim() + " from " + from.toString().trim());

        return query.toString();
      }
      else if (poParser.hasOuterJoin()) {
        // Text before and after the join becomes the table list, and the inner and outer tables
        // are appended after it with a comma. Example: empty pre and post text, inner table a,
        // outer table b, columns a.x and b.x, select portion '*' give 'select * from a, b where
        // a.x=b.x(+)'.
        String r = poParser.getPreJoin() + " " + poParser.getPostJoin();
        String[] inner = poParser.getInnerColumns();
        String[] outer = poParser.getOuterColumns();

        r = r.trim();

        if (r.trim().equals("")) {
          r = poParser.getInnerTable() + ", " + poParser.getOuterTable();
        } else if (!r.endsWith(",")) {
          r = r + ", " + poParser.getInnerTable() + ", " + poParser.getOuterTable();
        } else {
          r = r + " " + poParser.getInnerTable() + ", " + poParser.getOuterTable();
        }

        r = "select " + poParser.getSelectPortion() + " from " + r;

        if (poParser.getWherePortion().trim().equals("")) {
          r = r + " where " + inner[0] + "=" + outer[0] + "(+)";
        } else {
          r = r + " where " + poParser.getWherePortion() + " and " + inner[0] + "=" + outer[0] + "(+)";
        }

        for (int i = 1; i < inner.length; i++) {
          r = r + " and " + inner[i] + "=" + outer[i] + "(+)";
        }

        if (! poParser.getGroupByPortion().trim().equals("")) {
          r = r + " group by " + poParser.getGroupByPortion();
        }

        if (! poParser.getOrderByPortion().trim().equals("")) {
          r = r + " order by " + poParser.getOrderByPortion();
        }

        return r;

      } else {
        return psQuery;
      }
    }

	public String formatClause(tcDataSet poDataSet,String psColumnName,String psFullName,String psOperator) throws tcDataSetException {
		// Only CHAR and VARCHAR string columns compare case-insensitively, by wrapping both sides
		// in UPPER. With 'like', every '*' in the formatted literal becomes '%', so 'ab*' matches
		// any value starting with AB in any case. The operator is concatenated as given, so it
		// must carry its own spaces; only its trimmed form is compared.
		if(poDataSet.getDataType(psColumnName)==tcVariantTypes.STRING && (poDataSet.getSqlType(psColumnName)==tcSqlTypes.CHAR || poDataSet.getSqlType(psColumnName)==tcSqlTypes.VARCHAR)) {
			if(psOperator.trim().equals("like")) {
				return "UPPER("+psFullName+")"+psOperator+"UPPER("+format(poDataSet,psColumnName).replace('*','%')+")";
			}
			else {
				return "UPPER("+psFullName+")"+psOperator+"UPPER("+format(poDataSet,psColumnName)+")";
			}
		}
		else if(psOperator.trim().equals("like")) {
			return psFullName+psOperator+format(poDataSet,psColumnName).replace('*','%');
		}
		else {
			return psFullName+psOperator+format(poDataSet,psColumnName);
		}
	}

	/**
	 * BLOB values are never inlined: empty_blob() stands in and updateLobs writes the bytes after
	 * the row is stored. CLOB text over 4000 characters is handled the same way; shorter CLOB text
	 * and all other types use the generic formatting.
	 */
	public String format(String value, int sqlType) {
		if (sqlType == tcSqlTypes.ORCL_BLOB) {
			return "empty_blob()";
		} else if (sqlType == tcSqlTypes.ORCL_BFILE) {
			logger.error("Oracle BFILE type is not supported");
			// BFILE values are logged as unsupported and written as an empty quoted string.
			return "''";
		} else if ((sqlType == tcSqlTypes.ORCL_CLOB) && (value.length() > 4000)) {
			return "empty_clob()";
		} else {
			return super.format(value, sqlType);
		}
	}

	/**
	 * Hex-encodes each character code, padding codes below 0x10 to two digits: 'A' followed by a
	 * newline gives HEXTORAW('410a').
	 */
	public String formatBlob(String value) {
		int max = value.length();
		String retval = "";
		for (int i = 0 ; i < max ; i++) {
			String s = Integer.toHexString((int)value.charAt(i));
			if (s.length() == 1) {
				s = "0" + s;
			}
			retval	+= s;
		}

		return "HEXTORAW('" + retval +"')";
	}

	public String format(byte[] value, int sqlType) {
		if (sqlType == tcSqlTypes.ORCL_BLOB) {
			return "empty_blob()";
		}
		StringBuffer sb = new StringBuffer("HEXTORAW('");
		// Drops the first two characters of the generic byte formatting and wraps the rest in
		// HEXTORAW.
		sb.append(super.format(value, sqlType).substring(2));
		sb.append("')");
		return sb.toString();
	}

	public String format(Date value, int sqlType) {
		// Dates go through the Timestamp overload, which ignores its type argument, so the time of
		// day carried by the value reaches the TO_DATE literal.
		return format(new Timestamp(value.getTime()), 93);
	}

	public String format(Timestamp value, int sqlType) {
		// Timestamp text has the form yyyy-mm-dd hh:mm:ss followed by fractional seconds; keeping
		// the first 19 characters drops the fraction, for which the TO_DATE mask has no field.
		return "TO_DATE('" + String.valueOf(value).substring(0,19) + "', 'YYYY-MM-DD HH24:MI:SS')";
	}

	/**
	 * Reads the next value of the derived sequence through a one-row query on dual and returns it
	 * as a string, so each call consumes one sequence value.
	 */
	public String generateSystemKey(tcDataProvider poDataBase,String psSystemKey) throws tcDataSetException {
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOracle/generateSystemKey"));
		}
		String msTablePrefix = "";
		// Example: "usr_key" (or "USR_KEY", as the data set names it) reads from sequence USR_SEQ; a
		// name without "_key" is used whole, upper-cased.
		if (psSystemKey.toLowerCase().indexOf("_key") != -1) {
			msTablePrefix = psSystemKey.substring(0, psSystemKey.toLowerCase().indexOf("_key")).toUpperCase();
		} else {
			msTablePrefix = psSystemKey.toUpperCase();
		}
		tcDataSet moData = new tcDataSet();
		moData.setQuery(poDataBase, "SELECT "+msTablePrefix+"_SEQ.nextval as key FROM dual");
		moData.executeQuery();
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOracle/generateSystemKey"));
		}
		return moData.getString("key");
	}

	public String getAlterColumnStatement() {
		return "MODIFY";
	}

	/**
	 * Runs after the row exists, so the LOB placeholders written by format can be filled.
	 */
	public void postInsert(tcDataProvider poDataBase, tcDataSet poDataSet)
	throws tcDataSetException, tcDataAccessException {
		updateLobs(poDataBase, poDataSet);
	}

	public void postUpdate(tcDataProvider poDataBase, tcDataSet poDataSet)
	throws tcDataSetException, tcDataAccessException {
		updateLobs(poDataBase, poDataSet);
	}

	/**
	 * Scans every column and writes only non-null CLOB or BLOB values that the data set marks as
	 * updated. CLOB text is written only at 4000 characters or more; BLOB bytes are written at any
	 * size. The row is found by the primary key read as an int. Client access failures are logged
	 * and rethrown as tcDataSetException.
	 */
	protected void updateLobs(tcDataProvider poDataBase, tcDataSet poDataSet)
	throws tcDataSetException, tcDataAccessException {
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcOracle/updateLobs"));
		}
		try {
			for (int i = 0; i < poDataSet.getColumnCount(); i++){
				if ((poDataSet.getSqlType(i) == tcSqlTypes.ORCL_CLOB) && !poDataSet.isNull(i) && poDataSet.isColumnUpdated(poDataSet.getColumnName(i))) {
					if (poDataSet.getString(i).length() >= 4000) {
						poDataBase.updateClob(getLobSelectStatement(poDataSet.getPrimaryKey(),poDataSet.getInt(poDataSet.getPrimaryKey()),poDataSet.getColumnName(i)),1,poDataSet.getString(i));
					}
				} else if ((poDataSet.getSqlType(i) == tcSqlTypes.ORCL_BLOB) && !poDataSet.isNull(i) && poDataSet.isColumnUpdated(poDataSet.getColumnName(i))) {
					poDataBase.updateBlob(getLobSelectStatement(poDataSet.getPrimaryKey(),poDataSet.getInt(poDataSet.getPrimaryKey()),poDataSet.getColumnName(i)),1,poDataSet.getByteArray(i));
				}
			}
		} catch (tcClientDataAccessException e) {
			if (logger.isErrorEnabled()) {
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcOracle/updateLobs", e.getMessage()), e);
			}
			throw new tcDataSetException(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcOracle/updateLobs"));
		}
	}

	/**
	 * The table name is the column name up to its first underscore: column usr_photo with key
	 * usr_key=5 gives 'select usr_photo from usr where usr_key=5 for update'. The column name must
	 * contain an underscore, or substring throws StringIndexOutOfBoundsException.
	 */
	protected String getLobSelectStatement(String psKeyName,int pnKeyValue,String psColumnName) {
		String msPrefix = psColumnName.substring(0,psColumnName.indexOf("_"));
		return "select "+psColumnName+" from "+""+msPrefix+" where "+psKeyName+"="+pnKeyValue+" for update";
	}

	public boolean ignorePrimaryKey() {
		return false;
	}

	/**
	 * STRING lengths up to 4000 map to VARCHAR2 and longer ones to CLOB, the same 4000 limit
	 * format applies to CLOB text; types without a case give an empty string.
	 */
	public String getSqlColumnType(int pnVariantType, int pnLength) {
		String msRetval = "";

		switch (pnVariantType) {
			case tcVariantTypes.UNKNOWN:
				msRetval = "Unknown type";
				break;
			case tcVariantTypes.BOOLEAN:
				msRetval = "VARCHAR2 (" + pnLength + ")";
				break;
			case tcVariantTypes.BYTE:
				msRetval = "RAW (1)";
				break;
			case tcVariantTypes.BYTE_ARRAY:
				msRetval = "RAW (" + pnLength + ")";
				break;
			case tcVariantTypes.DATE:
				msRetval = "DATE";
				break;
			case tcVariantTypes.DOUBLE:
				msRetval = "NUMBER(38, 17)";
				break;
			case tcVariantTypes.FLOAT:
				msRetval = "NUMBER(38, 17)";
				break;
			case tcVariantTypes.INT:
				msRetval = "NUMBER(10)";
				break;
			case tcVariantTypes.LONG:
				msRetval = "NUMBER(19)";
				break;
			case tcVariantTypes.SHORT:
				msRetval = "NUMBER(5)";
				break;
			case tcVariantTypes.STRING:
				if (pnLength <= 4000) {
					msRetval = "VARCHAR2(" + pnLength + ")";
				} else {
					msRetval = "CLOB";
				}
				break;
			case tcVariantTypes.TIME:
				msRetval = "DATE";
				break;
			case tcVariantTypes.TIMESTAMP:
				msRetval = "RAW (8)";
				break;
			default:
				break;
		}
		return msRetval;
	}

	public String getObjectCountQuery(String psObject) {
		// Single quotes are doubled so the name stays inside the string literal
		return "select count(*) as count from user_objects where UPPER(object_name)='"+psObject.toUpperCase().replace("'", "''")+"'";
	}
}

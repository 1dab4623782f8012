package Thor.API;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.util.LocalizationUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.OIMEnv;

/**
 * Wraps a tcDataSet and maps lookup-defined column codes (lku_type_string_key) to the dataset's
 * real column names (lku_field), so callers can read values by either code or name. ioColumns maps
 * code to name, ioCodes maps name to code, ioLookupColumns maps code to lku_lookup_key, and
 * iasColumnCodeNames holds the code for each column position.
 */
public class tcMetaDataSet implements tcResultSet, Serializable {
	private tcDataSet ioDataSet;

    private Hashtable ioColumns;

    private Hashtable ioCodes;

    private Hashtable ioLookupColumns;

    private String[] iasColumnCodeNames;

    private static final long serialVersionUID = 1L;

    /**
     * Stays false outside the server or when the configuration lookup fails, so metadata is then
     * read from the database on every construction.
     */
    private static boolean useCache = false;

    private static Logger logger = Logger.getLogger("Xellerate.APIs");

    static {
        // Any failure reading the cache configuration is swallowed on purpose so that loading the
        // class never fails; caching just stays off.
        try {
            if (OIMEnv.isServer()) {
                useCache = Platform.getConfiguration().getCacheConfig()
                        .isEnabled();
            }
        } catch (Throwable e) {

        }
    }

    public tcMetaDataSet(tcDataSetData poDataSetData,
                         tcDataProvider poDataBase) throws tcAPIException {
        this(new tcDataSet(poDataSetData), poDataBase);
    }

    public tcMetaDataSet(tcDataSet poDs, tcDataProvider poDataBase)
            throws tcAPIException {
        //capitalize all the columns within the dataset
        tcColumn[] moColumns = poDs.getDataSetData().ioMetaData;
        // Column names and descriptions are upper-cased in place on the passed dataset's own
        // metadata. The lookup query compares against upper(lku_field), and the code-to-name maps
        // are keyed by these upper-cased names.
        for (int i=0;i<moColumns.length;i++){

        	// Throws NullPointerException if a column has a null name or description, because
        	// there is no guard.
        	moColumns[i].isName = moColumns[i].isName.toUpperCase();
        	moColumns[i].isDescription = moColumns[i].isDescription.toUpperCase();
        }
        poDs.getDataSetData().ioMetaData =  moColumns;

        ioDataSet = poDs;

        // A null provider keeps whatever provider the dataset already has. Construction fails only
        // when neither one supplies a provider.
        if (poDataBase != null) {
            ioDataSet.setDataBase(poDataBase);
        }

        if (ioDataSet == null || ioDataSet.getDataBase() == null) {
            throw new tcAPIException(
                    "Invalid dataset. Pass a valid dataset and execute a query on it");
        } else {
            // This builds the code/name maps from the lku table, or from the cache, and must run
            // before any getter is used.
            buildInternalVariables(ioDataSet.getDataBase());
        }
    }

    /**
     * This will allow the combination of resultsets from multiple queries
     */
    public tcMetaDataSet(tcDataSet[] paoDs, tcDataProvider poDataBase)
            throws tcAPIException {
        int mnLength = 0;

        // A null array is caught here as an exception and reported as a tcAPIException, not as a
        // NullPointerException.
        try {
            mnLength = paoDs.length;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/tcMetaDataSet", e.getMessage()), e);

            throw new tcAPIException("Error occurred inspecting result set");
        }

        if (mnLength == 0) {
            throw new tcAPIException("No DataSets provided to initialize");
        }

        try {
            if (poDataBase == null) {
                throw new tcAPIException(
                        "Invalid dataset. Pass a valid dataset and execute a query on it");
            } else {
                // The first dataset becomes the target. Rows from every later dataset are appended
                // to it, so the first dataset is changed and its columns decide the combined
                // shape.
                for (int i = 0; i < paoDs.length; i++) {
                    if (ioDataSet == null) {
                        ioDataSet = paoDs[i];
                    } else {
                        for (int j = 0; j < paoDs[i].getRowCount(); j++) {

                            // The shared provider is set on each source dataset before its rows
                            // are read. This is done again for every row.
                            paoDs[i].setDataBase(poDataBase);

                            paoDs[i].goToRow(j);

                            // Both branches insert a row. When the target is empty, the inserted
                            // row is deleted again right away, and only then are the values
                            // copied.
                            if (ioDataSet.getRowCount() > 0) {
                                ioDataSet.insertRow();
                            } else {
                                ioDataSet.insertRow();
                                ioDataSet.deleteRow();
                            }

                            // Only columns present in both datasets are copied, so columns found
                            // only in a later dataset are dropped.
                            paoDs[i].copyCommonColumns(ioDataSet);

                        }
                    }
                }

            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/tcMetaDataSet", e.getMessage()), e);

            throw new tcAPIException("Error occurred combining result sets");
        }

        // Metadata comes from the provider of the first dataset, which also holds all the combined
        // rows.
        buildInternalVariables(paoDs[0].getDataBase());
    }

    /**
     * Fills ioColumns, ioCodes, ioLookupColumns and iasColumnCodeNames from the lku rows
     * (lku_type='f') whose upper-cased lku_field matches a column of the dataset. A column with no
     * lku row maps to itself. Results are cached per provider URL and column list when caching is
     * on.
     */
    private void buildInternalVariables(tcDataProvider poDatabase)
            throws tcAPIException {
        // The placeholder list is built in the loop below, one "?," per column. The trailing comma
        // is then cut off. For 3 columns this gives "in (?,?,?) and lku_type='f'".
        String msPSQuery = "select * from lku where upper(lku_field) in (";

        String msCacheQuery;
        List<String> msbColumnNamesList = new ArrayList<String>();
        try {
            int mnColumnCount = ioDataSet.getColumnCount();

            // Each slot starts as the column name itself. It is swapped for the lku code further
            // down when a match exists.
            iasColumnCodeNames = new String[mnColumnCount];

            // The quoted, comma-separated name list is used only to build the cache key. The query
            // that runs uses bound parameters.
            StringBuffer msbColumnNames = new StringBuffer();

            for (int i = 0; i < mnColumnCount; i++) {
                String msColumnName = ioDataSet.getColumnName(i);

                if (i > 0) {
                    msbColumnNames.append(", ");
                }

                msbColumnNames.append("'");
                msbColumnNames.append(msColumnName.toUpperCase());
                msbColumnNames.append("'");

                msbColumnNamesList.add(msColumnName.toUpperCase());

                msPSQuery = msPSQuery + "?,";

                iasColumnCodeNames[i] = msColumnName;
            }

            msCacheQuery = "select * from lku where upper(lku_field) in ("
                    + msbColumnNames.toString() + ") and lku_type='f'";

            // With zero columns this cuts the opening "(" instead of a comma and leaves invalid
            // SQL. The failure then surfaces as a metadata retrieval error.
            msPSQuery = msPSQuery.substring(0, msPSQuery.length() - 1)
                    + ") and lku_type='f'";

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/buildInternalVariables", e.getMessage()), e);

            throw new tcAPIException("Error occurred parsing result set");
        }

        Hashtable ht = null;
        String cacheKey = null;
        try {
            // The URL scopes the key per database. If reading it fails, the key falls back to the
            // column list alone.
            cacheKey = "tcMetaDataSet:buildInternalVariables|"
                    + poDatabase.getURL() + "|" + msCacheQuery;
        } catch (Exception e) {
            cacheKey = "tcMetaDataSet:buildInternalVariables|" + msCacheQuery;
        }

        if (this.useCache) {
            // A cache hit returns the same map and array instances shared by every set with the
            // same key. resetInternalVariables replaces the shared array by reassigning it, so
            // callers should not mutate the maps.
            ht = (Hashtable) CacheUtil.getCachedObject(cacheKey, "ColumnMap");

            if (ht != null) {
                ioColumns = (Hashtable) ht.get("ioColumns");
                ioCodes = (Hashtable) ht.get("ioCodes");
                ioLookupColumns = (Hashtable) ht.get("ioLookupColumns");
                iasColumnCodeNames = (String[]) ht
                        .get("iasColumnCodeNames");

                return;
            }
        }

        // A query is run only on a cache miss, or when caching is disabled.
        tcDataSet moLKUDs = new tcDataSet();

        ioColumns = new Hashtable();

        ioCodes = new Hashtable();

        ioLookupColumns = new Hashtable();
        try {

        	PreparedStatementUtil ps =  new PreparedStatementUtil();

        	ps.setStatement(poDatabase, msPSQuery);

        	for (int i = 0; i < msbColumnNamesList.size(); i++) {
				// Parameters are 1-based and appear in the same order as the placeholders built
				// above.
				ps.setString(i+1, msbColumnNamesList.get(i));
			}

        	ps.execute();
        	moLKUDs =ps.getDataSet();

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/buildInternalVariables", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving system meta-data");
        }
        try {
            for (int i = 0; i < moLKUDs.getRowCount(); i++) {
                moLKUDs.goToRow(i);

                String msLKUField = moLKUDs.getString("lku_field");

                String msLKUCode = moLKUDs.getString("lku_type_string_key");

                for (int j = 0; j < iasColumnCodeNames.length; j++) {
                    // This match is exact and case-sensitive. The column names were upper-cased by
                    // the constructor, so it only matches lku_field values stored in upper case.
                    if (iasColumnCodeNames[j].equals(msLKUField)) {
                        // Only the first column with this name is renamed. A duplicate column name
                        // keeps its raw name.
                        iasColumnCodeNames[j] = msLKUCode;
                        break;
                    }
                }

                ioColumns.put(msLKUCode, msLKUField);
                ioCodes.put(msLKUField, msLKUCode);

                if (!moLKUDs.isNull("lku_lookup_key")) {
                    ioLookupColumns.put(msLKUCode, moLKUDs
                            .getString("lku_lookup_key"));
                }
            }

            for (int i = 0; i < iasColumnCodeNames.length; i++) {
                // Columns without a lku entry map to themselves, so the raw column name also works
                // as a code. This check runs after the renaming, so it tests codes and not
                // original names.
                if (!ioColumns.containsKey(iasColumnCodeNames[i])) {
                    ioColumns.put(iasColumnCodeNames[i],
                            iasColumnCodeNames[i]);
                    ioCodes.put(iasColumnCodeNames[i], iasColumnCodeNames[i]);
                }
            }

            // The cache is written only after the maps are fully built, so a failure partway
            // through never caches partial maps.
            if (this.useCache) {
                ht = new Hashtable();
                ht.put("ioColumns", this.ioColumns);
                ht.put("ioCodes", this.ioCodes);
                ht.put("ioLookupColumns", this.ioLookupColumns);
                ht.put("iasColumnCodeNames", this.iasColumnCodeNames);

                CacheUtil.putObjectIntoCache(cacheKey, ht, "ColumnMap");
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/buildInternalVariables", e.getMessage()), e);

            throw new tcAPIException("Error occurred inspecting result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned
     * String value for the column/column code from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved String value from the internal tc/tcGroupDataSet
     *         object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */
    public String getStringValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        // The lookup tries, in order: the code as given, the upper-cased code, then the value as a
        // column name exactly, upper-cased and lower-cased. A name is turned into its code and
        // then back into a name through ioColumns. Passing a null code throws
        // NullPointerException.
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                if (!ioCodes.containsKey(psColumnCode)) {
                    if (!ioCodes.containsKey(psColumnCode.toUpperCase())) {
                        if (!ioCodes.containsKey(psColumnCode.toLowerCase())) {
                            throw new tcColumnNotFoundException(
                                    "Specified column not defined in result set: " + psColumnCode);
                        }else {

                            String tempCode = (String)ioCodes.get(psColumnCode.toLowerCase());
                            msColumnName = (String) ioColumns.get(tempCode);

                        }

                    } else {

                    	 String tempCode = (String)ioCodes.get(psColumnCode.toUpperCase());
                         msColumnName = (String) ioColumns.get(tempCode);

                    }
                } else {

                	String tempCode = (String)ioCodes.get(psColumnCode);
                    msColumnName = (String) ioColumns.get(tempCode);

                }
            } else {
                msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
            }
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {

			String msColumnValue = ioDataSet
			        .getString(msColumnName);
            // Both branches return the raw value. Lookup columns get no translation here.
            if (this.ioLookupColumns.containsKey(psColumnCode)) {
				return msColumnValue;
            }
			else
				return msColumnValue;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getStringValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will return the String value for the specified column number.
     * The column numbers start from 0.
     *
     * @param pnColumnNumber
     *
     * @return String value of the column.
     *
     * @exception tcColumnNotFoundException
     *                Thrown if the specified column number is not defined in
     *                the result set.
     */

    public String getStringValueFromColumn(int pnColumnNumber)
            throws tcColumnNotFoundException, tcAPIException {
        int mnColumnCount = 0;

        try {
            mnColumnCount = ioDataSet.getColumnCount();
        } catch (Exception e) {
            logger.error(
                    LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcMetaDataSet/getStringValueFromColumn", e
                                    .getMessage()), e);

            throw new tcAPIException("Error occurred inspecting result set");
        }

        // Only the upper bound is checked. A negative index reaches the dataset and comes back as
        // a tcAPIException.
        if (pnColumnNumber >= mnColumnCount) {
            throw new tcColumnNotFoundException("Column Index out of bounds");
        }

        try {

			String msColumnName = ioDataSet.getColumnName(pnColumnNumber);

			String msColumnValue = ioDataSet.getString(msColumnName);

            // The name is turned into a code here only to test ioLookupColumns; both branches
            // return the same value.
            String msColumnCode = (String) ioCodes.get(msColumnName);

            if (this.ioLookupColumns.containsKey(msColumnCode)) {
				return msColumnValue;
            }
			else
				return  msColumnValue;
        } catch (Exception e) {
            logger
                    .error(LoggerMessages.getMessage("ErrorMethodDebug",
                            "tcMetaDataSet/getStringValueFromColumn", e
                                    .getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned int
     * value for the column/column code from the result set from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved int value from the internal tc/tcGroupDataSet object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public int getIntValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        // Unlike getStringValue, this lookup accepts only a code, as given or upper-cased. Column
        // names are matched only when they have no lku code, because then they map to themselves.
        // The other typed getters below follow the same rule.
        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            int mnColumnValue = ioDataSet.getInt(msColumnName);

            if (this.ioLookupColumns.containsKey(psColumnCode)) {
				return mnColumnValue;
			}
			else
				return  mnColumnValue;

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getIntValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned long
     * value for the column/column code from the result set from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved long value from the internal tc/tcGroupDataSet object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public long getLongValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            long mlColumnValue = ioDataSet.getLong(msColumnName);

            if (this.ioLookupColumns.containsKey(psColumnCode)) {
				return mlColumnValue;
			}
			else
				return mlColumnValue;

        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getLongValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned
     * double value for the column/column code from the result set from the
     * internal tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved double value from the internal tc/tcGroupDataSet
     *         object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public double getDoubleValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            double mlColumnValue = ioDataSet.getDouble(msColumnName);

            if (this.ioLookupColumns.containsKey(psColumnCode)) {
				return mlColumnValue;
			}
			else
				return mlColumnValue;
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getDoubleValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned float
     * value for the column/column code from the result set from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved float value from the internal tc/tcGroupDataSet object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public float getFloatValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            return ioDataSet.getFloat(msColumnName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getFloatValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned
     * boolean value for the column/column code from the result set from the
     * internal tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved boolean value from the internal tc/tcGroupDataSet
     *         object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public boolean getBooleanValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            return ioDataSet.getBoolean(msColumnName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getBooleanValue", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will retrieve the byte[] value of the column specified by the
     * column code from the result set from the internal tc/tcGroupDataSet
     * object.
     *
     * @param psColumnCode
     *
     * @return byte[] value of the column.
     *
     * @exception tcColumnNotFoundException
     *                Thrown if the column is not defined in the result set.
     */

    public byte[] getByteArrayValue(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            byte[] mnColumnValue = ioDataSet.getByteArray(msColumnName);

            if (this.ioLookupColumns.containsKey(psColumnCode)) {
				return mnColumnValue;
			}
			else
			return mnColumnValue;
        } catch (Exception e) {
            // This is the only getter that prints the stack trace instead of logging it.
            e.printStackTrace();

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned date
     * value for the column/column code from the result set from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved date value from the internal tc/tcGroupDataSet object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public Date getDate(String psColumnCode) throws tcColumnNotFoundException,
            tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            return ioDataSet.getDate(msColumnName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getDate", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned time
     * value for the column/column code from the result set from the internal
     * tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved time value from the internal tc/tcGroupDataSet object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public Time getTime(String psColumnCode) throws tcColumnNotFoundException,
            tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            return ioDataSet.getTime(msColumnName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getTime", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will take a String column code, and return the assigned
     * timestamp value for the column/column code from the result set from the
     * internal tc/tcGroupDataSet object.
     *
     * @param psColumnCode
     *
     * @return Retrieved timestamp value from the internal tc/tcGroupDataSet
     *         object.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     */

    public Timestamp getTimestamp(String psColumnCode)
            throws tcColumnNotFoundException, tcAPIException {
        String msColumnName = null;

        if (!ioColumns.containsKey(psColumnCode)) {
            if (!ioColumns.containsKey(psColumnCode.toUpperCase())) {
                throw new tcColumnNotFoundException(
                        "Specified column not defined in result set");
            }

            msColumnName = (String) ioColumns.get(psColumnCode.toUpperCase());
        } else {
            msColumnName = (String) ioColumns.get(psColumnCode);
        }

        try {
            return ioDataSet.getTimestamp(msColumnName);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/getTimestamp", e.getMessage()), e);

            throw new tcAPIException(
                    "Error occurred retrieving value from result set");
        }
    }

    /**
     * This method will return a Single Dimensional String array containing all
     * the column codes from the result set.
     *
     * @return Single Dimensional String array containing all the column codes
     *         from the result set.
     */

    public String[] getColumnNames() {
        // Returns the internal array, not a copy. It holds lku codes where they were found and raw
        // column names elsewhere.
        return iasColumnCodeNames;
    }

    /**
     * This method will move the the pointer to the requested row.
     *
     * @param pnRowNumber
     *
     * @exception tcAPIException
     *                Thrown if the requested row is not in the range of the
     *                current result set.
     */

    public void goToRow(int pnRowNumber) throws tcAPIException {
        try {
            // Only the upper bound is checked here. Negative indexes go to the dataset, and the
            // check's own tcAPIException is not caught by the handler below.
            if (pnRowNumber >= ioDataSet.getRowCount()) {
                throw new tcAPIException("Row index out of bounds");
            }

            ioDataSet.goToRow(pnRowNumber);
        } catch (tcDataSetException e) {
            throw new tcAPIException("Error occurred moving row pointer");
        }
    }

    /**
     * This method will return a count of the current records in the dataset.
     *
     * @return Number of records in the dataset.
     *
     * @exception tcAPIException
     *                Thrown if an error occurs getting the row count from the
     *                internal dataset.
     */

    public int getRowCount() throws tcAPIException {
        try {
            return ioDataSet.getRowCount();
        } catch (RuntimeException e) {
            throw new tcAPIException(
                    "Error occurred retrieving result set row count");
        }
    }

    /**
     * This method will return a count of the total number of records in the
     * dataset.
     *
     * @return Number of records in the dataset.
     *
     * @exception tcAPIException
     *                Thrown if an error occurs getting the row count from the
     *                internal dataset.
     */

    public int getTotalRowCount() throws tcAPIException {
        try {
            return ioDataSet.getTotalRowCount();
        } catch (RuntimeException e) {
            throw new tcAPIException(
                    "Error occurred retrieving result set total row count");
        }
    }

    /**
     * This method is a helper method to determine if a dataset has results.
     *
     * @return True if no records found. False if records found.
     *
     * @exception tcAPIException
     *                Thrown if an error occurs while checking if the internal
     *                dataset is empty.
     */

    public boolean isEmpty() throws tcAPIException {
        try {
            return ioDataSet.isEmpty();
        } catch (RuntimeException e) {
            throw new tcAPIException(
                    "Error occurred checking if result set is empty");
        }
    }

    /**
     * This method will take a String column code and sort the dataset based
     * upon the column and the ordering passed in.
     *
     * @param psColumnCode
     *            Column to sort the dataset by.
     * @param pbAscending
     *            Ascending (true)/descending (false) order.
     *
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     * @exception tcAPIException
     *                Thrown if an error occurs attempting to sort the dataset.
     */

    public void sort(String psColumnCode, boolean pbAscending)
            throws tcColumnNotFoundException, tcAPIException {
        sort(psColumnCode, pbAscending, null);
    }

    /**
     * This method will take a String column code and sort the dataset based
     * upon the column and the ordering passed in.
     *
     * @param psColumnCode
     *            Column to sort the dataset by.
     * @param pbAscending
     *            Ascending (true)/descending (false) order.
     * @param comparator
     *            Use this comparator method to sort
     * @exception tcColumnNotFoundException
     *                If the column is not defined in the internal tc/tcGroups
     *                dataset.
     * @exception tcAPIException
     *                Thrown if an error occurs attempting to sort the dataset.
     */

    public void sort(String psColumnCode, boolean pbAscending,
                     Comparator comparator) throws tcColumnNotFoundException,
            tcAPIException {
        // Sort matches the code exactly, with no upper-case or name fallback, unlike the getters.
        if (!ioColumns.containsKey(psColumnCode)) {
            throw new tcColumnNotFoundException(
                    "Specified column not defined in result set");
        }

        String msColumnName = (String) ioColumns.get(psColumnCode);

        try {
            ioDataSet.sort(msColumnName, pbAscending, comparator);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                    "tcMetaDataSet/sort", e.getMessage()), e);

            throw new tcAPIException("Error occurred sorting result set");
        }
    }

    /**
     * This method will return the row that the internal dataset is currently
     * pointing at.
     *
     * @param pnRowNumber
     * @return row from the dataset
     * @exception tcAPIException
     *                Thrown if an error occurs when getting the row from the
     *                internal dataset.
     */
    public String[] getRow(int pnRowNumber) throws tcAPIException
	{
		// The pnRowNumber argument is ignored. The row returned is whichever row the dataset is
		// currently on.
		int mnRowNumber = 0;

		try
		{
			mnRowNumber = ioDataSet.getRow();
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/getRow",e.getMessage()), e);

			throw new tcAPIException("Error occurred inspecting result set");
		}

		try
		{

			ioDataSet.goToRow(mnRowNumber);

			// Values are ordered by dataset column position, the same order as getColumnNames.
			String[] masRow = new String[ioDataSet.getColumnCount()];

			for(int i=0; i<ioDataSet.getColumnCount(); i++)
			{
				String msColumnName = ioDataSet.getColumnName(i);

				String msColumnValue = ioDataSet.getString(msColumnName);



				masRow[i] = msColumnValue;
			}

			return masRow;
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/getRow",e.getMessage()), e);

			// After a failure the pointer is moved back to the row that was current at entry, and
			// then the error is reported.
			try
			{
				ioDataSet.goToRow(mnRowNumber);
			}
			catch(Exception e1)
			{
				logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/getRow",e.getMessage()), e);

				throw new tcAPIException("Error occurred while resetting result set row pointer after exception");
			}

			throw new tcAPIException("Error occurred retrieving specified row");
		}
	}


    public tcDataSetData getDataSetData() {
        return ioDataSet.getDataSetData();
    }



    public boolean isNull(String psColumnCode) throws tcColumnNotFoundException, tcAPIException
	{
		String columnName = null;

		// This uses the same five-step code-or-name resolution as getStringValue.
		if(!ioColumns.containsKey(psColumnCode))
		{
			if(!ioColumns.containsKey(psColumnCode.toUpperCase()))
			{
				if(!ioCodes.containsKey(psColumnCode))
				{
					if(!ioCodes.containsKey(psColumnCode.toUpperCase()))
					{
						if(!ioCodes.containsKey(psColumnCode.toLowerCase()))
						{
							throw new tcColumnNotFoundException("Specified column not defined in result set");
						}else
		                {

		                	// When psColumnCode is not found but psColumnCode.toLowerCase is found.
		                	String tempColumnCode = (String) ioCodes.get(psColumnCode.toLowerCase());
		                	columnName = (String) ioColumns.get(tempColumnCode);

		                }

					}
					else {

	                	// when psColumnCode is not found but psColumnCode.toUpperCase is found.
	                	String tempColumnCode = (String) ioCodes.get(psColumnCode.toUpperCase());
	                	columnName = (String) ioColumns.get(tempColumnCode);

	                }
				}
				else {

                	// When psColumnCode is found as a column name
                	String tempColumnCode = (String) ioCodes.get(psColumnCode);
                	columnName = (String) ioColumns.get(tempColumnCode);

                }
			}
			else {

				// When psColumnCode is not found but the capitalised version is.
				columnName = (String) ioColumns.get(psColumnCode.toUpperCase());
			}
		}
		else
		{
			// When psColumnCode is found
			columnName = (String) ioColumns.get(psColumnCode);
		}

		try
		{
			return ioDataSet.isNull(columnName);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/isNull",e.getMessage()), e);

			throw new tcAPIException("Error occurred retrieving value from result set");
		}
    }



    public int getColumnType(String columnCode) throws tcColumnNotFoundException, tcAPIException
	{
		String columnName = null;

  		if(!ioColumns.containsKey(columnCode))
		{
			if(!ioColumns.containsKey(columnCode.toUpperCase()))
            {
              throw new tcColumnNotFoundException("Specified column not defined in result set");
            }else
            {

              // When columnCode is not found the capitalised version is found.
              columnName = (String) ioColumns.get(columnCode.toUpperCase());
            }
		}
		else
		{
			// When columnCode is found
			columnName = (String) ioColumns.get(columnCode);
		}


		try
		{
			return ioDataSet.getSqlType(columnName);
		}
		catch(Exception e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/getColumnType",e.getMessage()), e);

			throw new tcAPIException("Error occurred retrieving column type from result set");
		}
    }



    public void setStringValue(String columnCode, String columnValue) throws tcAPIException, tcColumnNotFoundException
	{
		String columnName = null;

    
		// Only a code, as given or upper-cased, is accepted, the same as the typed getters.
		if (!ioColumns.containsKey(columnCode))
		{
			if (!ioColumns.containsKey(columnCode.toUpperCase()))
	        {
	          throw new tcColumnNotFoundException("Specified column not defined in result set");
	        }else
	        {
	          // When columnCode is not found, the capitalised version is found,
			  columnName = (String) ioColumns.get(columnCode.toUpperCase());
	        }
		}
		else
		{
			// When ColumnCode is found
			columnName = (String) ioColumns.get(columnCode);
		}

		try
		{
			ioDataSet.setString(columnName, columnValue);
		}
		catch(tcDataSetException e)
		{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcMetaDataSet/getStringValue",e.getMessage()), e);

			throw new tcAPIException("Error occurred while setting column value");
		}
    }


    
    public void updateLocalizedValues(Locale locale) throws tcColumnNotFoundException, tcAPIException
	{
		// This covers every row: the start is inclusive at 0 and the end is exclusive at the row
		// count.
		updateLocalizedValues(locale, 0, getRowCount());
	}



    /**
     * For each column that has a localized map for the locale, this replaces values in rows from
     * startIndex up to but not including endIndex with their localized text, matched on the
     * trimmed value. Values with no entry stay unchanged, and the row pointer is left on the last
     * row visited.
     */
    public void updateLocalizedValues(Locale locale, int startIndex, int endIndex) throws tcColumnNotFoundException, tcAPIException
	{
		LocalizationUtil localizationUtil = LocalizationUtil.getInstance();

		String[] columns = getColumnNames();

		for(int i=0; i<columns.length; i++)
		{
			if(localizationUtil.isLocalizedColumnMapPresent(locale, columns[i]))
			{
				Map localizedColumnMap = localizationUtil.getLocalizedColumnMap(locale, columns[i]);

				// An endIndex past the row count makes goToRow throw.
				for(int j=startIndex; j<endIndex; j++)
				{
					goToRow(j);

					String resultSetValue = getStringValue(columns[i]);

					// Null values have nothing to localize
					if(resultSetValue == null)
					{
						continue;
					}

					String localizedValue = (String) localizedColumnMap.get(resultSetValue.trim());

					if(localizedValue != null)
					{
						setStringValue(columns[i], localizedValue);
					}
				}
			}
		}
	}

	/**
	 * This rebuilds the code list from the ioColumns keys. Hashtable key order is unspecified, so
	 * the list no longer follows column positions and also includes every lku code that was
	 * loaded.
	 */
	public void resetInternalVariables() {
		iasColumnCodeNames = (String[])ioColumns.keySet().toArray(new String[0]);
	}

}

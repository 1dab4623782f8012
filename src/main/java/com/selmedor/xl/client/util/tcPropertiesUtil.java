package com.selmedor.xl.client.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Hashtable;

/**
 * This class is a utility class which will give us access to the system
 * properties of Xellerate. Xellerate System properties are stored in the PTY
 * table. Only the system properties (pty_system = 1) are going to be fetched
 * from the PTY table. The method getProperty() is used to get the values of the
 * system properties.
 */
public class tcPropertiesUtil {

  /**
   * Static, so all instances share one table; each construction reloads it and overwrites matching
   * keys but never removes any.
   */
  private static Hashtable ihProperties = new Hashtable();
  tcDataProvider    ioDataProvider;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

  /**
   * Constructor which takes DataProvider as parameter.
   * 
   * @param tcdataprovider
   *            the DataProvider to be set.
   */
  public tcPropertiesUtil(tcDataProvider tcdataprovider) {
    this.ioDataProvider = tcdataprovider;
    getAllSystemProperties();
  }

  /**
   * Returns the value of the Xellerate System Parameter specified by keyword
   * passed as the parameter. In case the keyword is not found a blank
   * (<code>""</code>) value is returned.
   * 
   * @param keyword
   *            The keyword of the system property for which value is required.
   * @return The value of the given system property.
   */
  public String getProperty(String keyword) {
    // A null keyword throws here; the lookup is trimmed because stored keys were trimmed on load.
    String trimmedKeyword = keyword.trim();

    String value = (String) ihProperties.get(trimmedKeyword);

    // A missing keyword and an empty value both return "" and are both logged, so callers cannot
    // tell them apart.
    if (value == null) {
      logger.info("Keyword " + trimmedKeyword + " not found");
      return "";
    }
    if (value.equals("")) {
      logger.info("Keyword " + trimmedKeyword + " not found");
    }

    return value;
  }

  /**
   * This method retrieves all the system properties from the PTY table and
   * stores them into the Hashtable. The hashtable will have the format <bold>
   * key = keyword, value = value </bold> for each element present in the
   * hashtable. Only those records from PTY table will be fetched which have
   * pty_system = 1.
   */
  private void getAllSystemProperties () {
    try {
      tcDataSet tcdataset = new tcDataSet();
      String keyword = "";
      String rowValue = "";

      tcdataset
          .setQuery(this.ioDataProvider,
              "select pty_keyword, pty_value from PTY where pty_system = '1'");

      tcdataset.executeQuery();

      int i = tcdataset.getRowCount();
      for (int j = 0; j < i; j++) {
        tcdataset.goToRow(j);
        // A null column value throws, which stops loading the remaining rows; the error is only
        // logged and earlier rows stay loaded.
        String value = tcdataset.getString("pty_value").trim();
        String key = tcdataset.getString("pty_keyword").trim();
        ihProperties.put(key, value);
      }
    }
    catch (Exception exception) {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPropertiesUtil/getAllSystemProperties", exception.getMessage()), exception);
    }
  }
}

package Thor.API.Base;

import com.selmedor.xl.orb.api.tcMapping;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Turns the name/value pairs of the operation interfaces into maps and back, for the utility
 * clients.
 */
public class tcBaseUtility
{
  /**
   * Each pair becomes a map entry; a null array gives an empty map.
   */
  public static Map getMap(tcMapping[] paoMapping)
  {
    Map moMap = new HashMap();
    // A repeated name keeps only its last value, since put overwrites the earlier one.
    for (int i = 0; paoMapping != null && i < paoMapping.length; i++) {
      moMap.put(paoMapping[i].name, paoMapping[i].value);
    }
    return moMap;
  }

  /**
   * Each entry becomes a pair. A Vector value is joined with ";", so is a String[] value (its null
   * elements skipped); any other value is taken as a String. A null map gives null.
   */
  public static tcMapping[] getMapping(Map poMap)
  {
    if (poMap == null) {
      return null;
    }
    tcMapping[] moMapping = new tcMapping[poMap.size()];
    int n = 0;
    for (Iterator i = poMap.keySet().iterator(); i.hasNext();) {
      String key = (String)i.next();
      Object value = poMap.get(key);
      String msValue;
      if (value instanceof Vector) {
        Vector moValue = (Vector)value;
        msValue = "";
        for (int j = 0; j < moValue.size(); j++) {
          msValue = msValue + (String)moValue.elementAt(j);
          // No separator follows the last element: a Vector of "a", "b" gives "a;b", and an empty
          // one gives "".
          if (j < moValue.size() - 1) {
            msValue = msValue + ";";
          }
        }
      } else if (value instanceof String[]) {
        String[] masValues = (String[])value;
        msValue = "";
        // The separator goes before every kept element but the first, so {"a", null, "b"} gives
        // "a;b" with no stray ";".
        boolean mbAppended = false;
        for (int j = 0; j < masValues.length; j++) {
          if (masValues[j] == null) {
            continue;
          }
          if (mbAppended) {
            msValue = msValue + ";";
          }
          msValue = msValue + masValues[j];
          mbAppended = true;
        }
      } else {
        // Any value that is not a String, Vector or String[] fails this cast; a null value stays
        // null.
        msValue = (String)value;
      }
      moMapping[n++] = new tcMapping(key, msValue);
    }
    return moMapping;
  }
}

/*
 * Holds SQL text, in Oracle and SQL Server forms, that compares rce rows of one object (obj_key)
 * with each other through their rcd data rows. Two events match when every rcd row of the earlier
 * one has an rcd row in the later one with the same orf_key and rcd_value. Only rows for fields
 * reached through orf, prf, tos and pkg for that object are compared. The HAS_PENDING texts count
 * earlier events in 'Event Received' or 'Data Received' status that match a given event. The
 * FIND_NEXT texts return the smallest later matching key. The compared fields are picked by
 * PRF_iskey = '1', by the 'User Login' column or by the 'Organization Name' column, and every text
 * takes two parameters: an rce_key, then an obj_key.
 */
package com.selmedor.xl.dataobj.util;

/**
 * Has only static String fields and no methods, so callers read the constants directly and must
 * pick the _ORACLE or _SQLSERVER field that suits the connected database.
 */
public class ConstantQueries {

    /**
     * Binds cur.rce_key to the first ? and cur.obj_key to the second, and returns one row whose
     * count column holds the number of distinct earlier rce_key values. The nested NOT EXISTS pair
     * means no key-field rcd row of prev lacks a row in cur with the same orf_key and rcd_value,
     * so a prev with no key-field rows is counted too. Example: object 3 has events 10 and 12 in
     * 'Data Received' and 15 is current; if 10 and 15 hold 'A' for the key field and 12 holds 'B',
     * the count is 1.
     */
    public static final String RECON_HAS_PENDING_EVENTS_QUERY_ORACLE = "select count (distinct prev.rce_key) as count "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+

        " and cur.rce_key=? "+
        " and cur.obj_key=? "+

        " and prev.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outer, orf, prf, pkg, tos "+
        " where "+
        " outer.orf_key = orf.orf_key and "+
        " outer.rce_key = prev.rce_key "+
        " and prf.PRF_iskey = '1' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd inner, pkg pkg1, tos tos1 "+
        " where "+
        " inner.orf_key = outer.orf_key and "+
        " inner.rcd_value = outer.rcd_value and "+
        " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
        " )) ";
    /**
     * Gives the same count as the Oracle text. INNER and OUTER are reserved words in SQL Server,
     * so the aliases are outerrcd and innerrcd. The with (nolock) hints read the joined tables
     * without shared locks, so rows from uncommitted transactions can affect the count.
     */
    public static final String RECON_HAS_PENDING_EVENTS_QUERY_SQLSERVER = "select count (distinct prev.rce_key) as count "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+

        " and cur.rce_key=? "+
        " and cur.obj_key=? "+

        " and prev.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), pkg with (nolock), tos with (nolock) "+
        " where "+
        " outerrcd.orf_key = orf.orf_key and "+
        " outerrcd.rce_key = prev.rce_key "+
        " and prf.PRF_iskey = '1' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1 with (nolock) "+
        " where "+
        " innerrcd.orf_key = outerrcd.orf_key and "+
        " innerrcd.rcd_value = outerrcd.rcd_value and "+
        " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
        " )) ";




    /**
     * Compares only the field whose PRF_columnname is 'User Login' instead of every key field. An
     * earlier event is counted when each of its 'User Login' values also appears in the current
     * event. This field is declared without final, so its text can be reassigned at run time.
     */
    public static String RECON_HAS_PENDING_EVENTS_XELLERATE_USER_QUERY_ORACLE =    "select count (distinct prev.rce_key) as count "+
    " from rce prev, rce cur "+
    " where "+
    " prev.rce_key < cur.rce_key "+
    " and prev.obj_key = cur.obj_key "+

    " and cur.rce_key=? "+
    " and cur.obj_key=? "+

    " and prev.rce_status IN ('Event Received', 'Data Received') "+
    " and not exists "+
    " (select * "+
    " from rcd outer, orf, prf, pkg, tos "+
    " where "+
    " outer.orf_key = orf.orf_key and "+
    " outer.rce_key = prev.rce_key "+
    " and prf.PRF_columnname = 'User Login' and "+
    " prf.tos_key = tos.tos_key and "+
    " orf.orf_key = prf.orf_key and "+
    " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
    " not exists "+
    " (select * "+
    " from rcd inner, pkg pkg1, tos tos1 "+
    " where "+
    " inner.orf_key = outer.orf_key and "+
    " inner.rcd_value = outer.rcd_value and "+
    " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
    " )) ";

    /**
     * SQL Server form of the 'User Login' count. The earlier event must be in 'Event Received' or
     * 'Data Received', as in the Oracle form, so the two databases return the same count for the
     * same data. This field is not final either.
     */
    public static String RECON_HAS_PENDING_EVENTS_XELLERATE_USER_QUERY_SQLSERVER =    "select count (distinct prev.rce_key) as count "+
    " from rce prev , rce cur "+
    " where "+
    " prev.rce_key < cur.rce_key "+
    " and prev.obj_key = cur.obj_key "+

    " and cur.rce_key=? "+
    " and cur.obj_key=? "+

    " and prev.rce_status IN ('Event Received', 'Data Received') "+
    " and not exists "+
    " (select * "+
    " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), pkg with (nolock), tos with (nolock) "+
    " where "+
    " outerrcd.orf_key = orf.orf_key and "+
    " outerrcd.rce_key = prev.rce_key "+
    " and prf.PRF_columnname = 'User Login' and "+
    " prf.tos_key = tos.tos_key and "+
    " orf.orf_key = prf.orf_key and "+
    " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
    " not exists "+
    " (select * "+
    " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1 with (nolock) "+
    " where "+
    " innerrcd.orf_key = outerrcd.orf_key and "+
    " innerrcd.rcd_value = outerrcd.rcd_value and "+
    " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
    " )) ";

    /**
     * Keyed on the 'Organization Name' column. An earlier event with no rcd row for that column is
     * still counted, because the outer NOT EXISTS then finds nothing unmatched.
     */
    public static final String RECON_HAS_PENDING_EVENTS_XELLERATE_ORG_QUERY_ORACLE =    "select count (distinct prev.rce_key) as count "+
    " from rce prev, rce cur "+
    " where "+
    " prev.rce_key < cur.rce_key "+
    " and prev.obj_key = cur.obj_key "+

    " and cur.rce_key=? "+
    " and cur.obj_key=? "+

    " and prev.rce_status IN ('Event Received', 'Data Received') "+
    " and not exists "+
    " (select * "+
    " from rcd outer, orf, prf, pkg, tos "+
    " where "+
    " outer.orf_key = orf.orf_key and "+
    " outer.rce_key = prev.rce_key "+
    " and prf.PRF_columnname = 'Organization Name' and "+
    " prf.tos_key = tos.tos_key and "+
    " orf.orf_key = prf.orf_key and "+
    " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
    " not exists "+
    " (select * "+
    " from rcd inner, pkg pkg1, tos tos1 "+
    " where "+
    " inner.orf_key = outer.orf_key and "+
    " inner.rcd_value = outer.rcd_value and "+
    " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
    " )) ";

    /**
     * SQL Server form of the 'Organization Name' count, with the same aliases and nolock hints as
     * the other SQL Server texts.
     */
    public static final String RECON_HAS_PENDING_EVENTS_XELLERATE_ORG_QUERY_SQLSERVER =    "select count (distinct prev.rce_key) as count "+
    " from rce prev , rce cur "+
    " where "+
    " prev.rce_key < cur.rce_key "+
    " and prev.obj_key = cur.obj_key "+

    " and cur.rce_key=? "+
    " and cur.obj_key=? "+

    " and prev.rce_status IN ('Event Received', 'Data Received') "+
    " and not exists "+
    " (select * "+
    " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), pkg with (nolock), tos with (nolock) "+
    " where "+
    " outerrcd.orf_key = orf.orf_key and "+
    " outerrcd.rce_key = prev.rce_key "+
    " and prf.PRF_columnname = 'Organization Name' and "+
    " prf.tos_key = tos.tos_key and "+
    " orf.orf_key = prf.orf_key and "+
    " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
    " not exists "+
    " (select * "+
    " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1 with (nolock) "+
    " where "+
    " innerrcd.orf_key = outerrcd.orf_key and "+
    " innerrcd.rcd_value = outerrcd.rcd_value and "+
    " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key"+
    " )) ";

    /**
     * Roles are reversed here: the first ? is the known event's rce_key (prev) and the second its
     * obj_key, and the query looks forward at later pending events cur. It returns one row with
     * minrcekey, the lowest later key whose rcd rows hold every key-field value of prev. MIN over
     * no rows gives NULL, meaning there is no next event. Example: from event 10, if later pending
     * events 12 and 15 both match, the result is 12; if only 15 matches, it is 15.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_QUERY_ORACLE = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outer, orf, prf, tos, pkg "+
        " where "+
        " outer.orf_key = orf.orf_key and "+
        " outer.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_iskey = '1' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd inner, pkg pkg1, tos tos1 "+
        " where "+
        " inner.orf_key = outer.orf_key and "+
        " inner.rcd_value = outer.rcd_value and "+
        " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";



    /**
     * SQL Server form of the key-field forward lookup; the result column is still minrcekey, and
     * because of the nolock hints an uncommitted later event can be returned.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_QUERY_SQLSERVER = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev , rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), tos with (nolock), pkg with (nolock) "+
        " where "+
        " outerrcd.orf_key = orf.orf_key and "+
        " outerrcd.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_iskey = '1' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1 with (nolock) "+
        " where "+
        " innerrcd.orf_key = outerrcd.orf_key and "+
        " innerrcd.rcd_value = outerrcd.rcd_value and "+
        " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";



    /**
     * Forward lookup that matches later events on the 'User Login' value only, taking the same two
     * parameters: the known event's rce_key, then its obj_key.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_XELLERATE_USER_QUERY_ORACLE = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outer, orf, prf, tos, pkg "+
        " where "+
        " outer.orf_key = orf.orf_key and "+
        " outer.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_columnname = 'User Login' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd inner, pkg pkg1, tos tos1 "+
        " where "+
        " inner.orf_key = outer.orf_key and "+
        " inner.rcd_value = outer.rcd_value and "+
        " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";


    /**
     * SQL Server form of the 'User Login' forward lookup, which leaves minrcekey NULL when no
     * later pending event matches.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_XELLERATE_USER_QUERY_SQLSERVER = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev , rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), tos with (nolock), pkg with (nolock) "+
        " where "+
        " outerrcd.orf_key = orf.orf_key and "+
        " outerrcd.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_columnname = 'User Login' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1  with (nolock) "+
        " where "+
        " innerrcd.orf_key = outerrcd.orf_key and "+
        " innerrcd.rcd_value = outerrcd.rcd_value and "+
        " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";


    /**
     * Forward lookup keyed on the 'Organization Name' column, otherwise the same as the key-field
     * version.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_XELLERATE_ORG_QUERY_ORACLE = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outer, orf, prf, tos, pkg "+
        " where "+
        " outer.orf_key = orf.orf_key and "+
        " outer.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_columnname = 'Organization Name' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd inner, pkg pkg1, tos tos1 "+
        " where "+
        " inner.orf_key = outer.orf_key and "+
        " inner.rcd_value = outer.rcd_value and "+
        " inner.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";

    /**
     * SQL Server form of the 'Organization Name' forward lookup.
     */
    public static final String RECON_FIND_NEXT_PENDING_EVENT_XELLERATE_ORG_QUERY_SQLSERVER = "select min (distinct cur.rce_key) as minrcekey "+
        " from rce prev, rce cur "+
        " where "+
        " prev.rce_key < cur.rce_key "+
        " and prev.obj_key = cur.obj_key "+
        " and prev.rce_key=? "+
        " and prev.obj_key=? "+
        " and cur.rce_status IN ('Event Received', 'Data Received') "+
        " and not exists "+
        " (select * "+
        " from rcd outerrcd with (nolock), orf with (nolock), prf with (nolock), tos with (nolock), pkg with (nolock) "+
        " where "+
        " outerrcd.orf_key = orf.orf_key and "+
        " outerrcd.rce_key = prev.rce_key and "+ //make sure the next rce is the same process instance
        " prf.PRF_columnname = 'Organization Name' and "+
        " prf.tos_key = tos.tos_key and "+
        " orf.orf_key = prf.orf_key and  "+
        " pkg.pkg_key=tos.pkg_key and pkg.obj_key=prev.obj_key and "+
        " not exists "+
        " (select * "+
        " from rcd innerrcd with (nolock), pkg pkg1 with (nolock), tos tos1 with (nolock) "+
        " where "+
        " innerrcd.orf_key = outerrcd.orf_key and "+
        " innerrcd.rcd_value = outerrcd.rcd_value and "+
        " innerrcd.rce_key = cur.rce_key and pkg1.pkg_key=tos1.pkg_key and pkg1.obj_key=cur.obj_key ))";


}

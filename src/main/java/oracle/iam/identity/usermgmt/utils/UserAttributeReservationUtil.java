package oracle.iam.identity.usermgmt.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reserves user attribute values (such as a login) for a request while the request is pending, so
 * that no other request takes the same value. The reservations stand in for the reservation
 * container of the directory: they are held by this program, by request id.
 */
public class UserAttributeReservationUtil {

	/**
	 * A concurrent map, because requests reserve and release from several threads. It is held in
	 * memory, so reservations are gone after a restart.
	 */
	private static final Map<String, String[]> RESERVATIONS = new ConcurrentHashMap<String, String[]>();

	private UserAttributeReservationUtil() {
	}

	public static void reserveUserAttributeInLDAP(String requestID, String attributeName, String attributeValue) {
		// One reservation per request; reserving again replaces the earlier value.
		RESERVATIONS.put(requestID, new String[] { attributeName, attributeValue });
	}

	public static void unreserveUserAttributeInLDAP(String requestID) {
		// An unknown request id changes nothing.
		RESERVATIONS.remove(requestID);
	}

	/**
	 * Whether a pending request holds the value of the attribute; values compare without case.
	 */
	public static boolean isUserAttributeReserved(String attributeName, String attributeValue) {
		// Scans every pending reservation.
		for (String[] reservation : RESERVATIONS.values()) {
			if (reservation[0].equalsIgnoreCase(attributeName) && reservation[1].equalsIgnoreCase(attributeValue)) {
				return true;
			}
		}
		return false;
	}
}

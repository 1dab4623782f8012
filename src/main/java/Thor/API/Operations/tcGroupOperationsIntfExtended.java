package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcAdminGroupInvalidException;
import Thor.API.Exceptions.tcAdminNotFoundException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcDataObjectNotFoundException;
import Thor.API.Exceptions.tcDuplicateGroupException;
import Thor.API.Exceptions.tcFormNotFoundException;
import Thor.API.Exceptions.tcGroupNotFoundException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.Exceptions.tcInvalidMemberGroupException;
import Thor.API.Exceptions.tcMemberGroupNotFoundException;
import Thor.API.Exceptions.tcPolicyNotFoundException;
import Thor.API.Exceptions.tcRuleNotFoundException;
import Thor.API.Exceptions.tcStaleDataUpdateException;
import Thor.API.Exceptions.tcUserNotFoundException;
import Thor.API.tcResultSet;

import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.vo.DataObjectPermissions;

import java.util.Map;

/**
 * Raw Map parameters are used throughout, so key and value types are not checked at compile time.
 * This annotation also hides the warnings that raw types would raise.
 */
@SuppressWarnings("all")
public abstract interface tcGroupOperationsIntfExtended
{
	/**
	 * Every method takes a context string as its last parameter, except three: the three-argument
	 * findGroupsx and the three setters near the end.
	 */
	public abstract void addAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2,String paramContext)
			throws tcAPIException, tcGroupNotFoundException, tcAdminNotFoundException,
			tcAdminGroupInvalidException;

	/**
	 * Bulk form of addAdministratorx. Each element of the long array stands for that method's
	 * second long, and the two boolean arrays stand for its two flags. Nothing in the signature
	 * makes the three arrays the same length.
	 */
	public abstract void addAdministratorsx(long paramLong, long[] paramArrayOfLong,
                                            boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramContext)
			throws tcAdminNotFoundException, tcAdminGroupInvalidException,
			tcGroupNotFoundException, tcAPIException, tcBulkException;

	/**
	 * Takes three longs and two ints per form. addFormsx takes the same values, with the last four
	 * as parallel arrays after the shared first long.
	 */
	public abstract void addFormx(long paramLong1, long paramLong2, long paramLong3, int paramInt1, int paramInt2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException;

	public abstract void addFormsx(long paramLong, long[] paramArrayOfLong1,
                                   long[] paramArrayOfLong2, int[] paramArrayOfInt1, int[] paramArrayOfInt2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException, tcFormNotFoundException,
			tcBulkException;

	public abstract void addMemberGroupx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException;

	/**
	 * Like most bulk methods here, this one declares tcBulkException. addMemberUsersx,
	 * removeMemberUsersx and deleteGroupsx do not, so their callers see only the single-item
	 * exceptions.
	 */
	public abstract void addMemberGroupsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException,
			tcAPIException, tcBulkException;

	public abstract void addMemberUserx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * This boolean overload and the flagless form above are separate methods. Nothing here says
	 * which flag value the shorter one matches.
	 */
	public abstract void addMemberUserx(long paramLong1, long paramLong2, boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void addMemberUsersx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void addMemberUsersx(long paramLong, long[] paramArrayOfLong,
                                         boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * Takes the same arguments as the four-argument addMemberUsersx but returns a raw Map instead
	 * of void. Switching a caller between the two means handling that return value.
	 */
	public abstract Map addMemberUsersNoTxnx(long paramLong, long[] paramArrayOfLong,
                                             boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void addMembershipRulex(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	public abstract void addMembershipRulesx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException, tcBulkException;

	public abstract void addMenuItemx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void addMenuItemsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	/**
	 * Three booleans per data object. The plural form mirrors them as three boolean arrays, while
	 * updateObjectPermissionsx uses DataObjectPermissions objects instead.
	 */
	public abstract void addObjectPermissionx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2,
                                              boolean paramBoolean3, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	public abstract void addObjectPermissionsx(long paramLong, long[] paramArrayOfLong,
                                               boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2,
                                               boolean[] paramArrayOfBoolean3,String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;

	public abstract void addProvisionPoliciesx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException, tcBulkException;

	public abstract void addProvisionPolicyx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	/**
	 * Declares no checked exceptions, so a failure here cannot reach callers through a throws
	 * clause.
	 */
	public abstract void closex(String paramContext);

	/**
	 * Returns a long, the same type every other method here uses to name a group. Duplicate or
	 * invalid attributes in the map are reported through the declared exceptions, not through the
	 * return value.
	 */
	public abstract long createGroupx(Map paramMap, String paramContext)
			throws tcAPIException, tcDuplicateGroupException,
			tcInvalidAttributeException;

	/**
	 * The increase and decrease forms take no amount, while setMemberGroupPriorityx takes an
	 * explicit int. The same split holds for member users.
	 */
	public abstract void decreaseMemberGroupPriorityx(long paramLong1,
                                                      long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	public abstract void decreaseMemberUserPriorityx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcUserNotFoundException,
			tcGroupNotFoundException;

	public abstract void deleteGroupx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract void deleteGroupsx(long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet findAssignedMembershipRulesx(Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet findGroupsx(Map paramMap, String paramContext)
			throws tcAPIException;

	/**
	 * The extra String comes after the context string here. Both are String, so swapping them
	 * still compiles.
	 */
	public abstract tcResultSet findGroupsx(Map paramMap, String paramContext, String paramString)
			throws tcAPIException;

	/**
	 * Both String arrays, and both ints, share a type. Swapping either pair still compiles.
	 */
	public abstract tcResultSet findGroupsFilteredx(Map paramMap, String[] paramArrayOfString1,
                                                    int paramInt1, int paramInt2, String[] paramArrayOfString2,
                                                    boolean paramBoolean,String paramContext)
			throws tcAPIException;

	public abstract tcResultSet findUnAssignedGroupsx(Map paramMap, long paramLong, String paramContext)
			throws tcAPIException;

	public abstract tcResultSet findUnassignedMembershipRulesx(Map paramMap, String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAdministratorsx(Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAdministratorsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllFormsx(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAllMemberGroupsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Returns tcDataSetData rather than tcResultSet, unlike getAllMemberGroupsx with the same
	 * arguments.
	 */
	public abstract tcDataSetData getAllMemberGroupsDatax(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMemberUsersx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * The int, int, String, boolean shape recurs in getAllMemberUsersAndGroupsx and
	 * getAllMembersx. Keep the three in step when changing one.
	 */
	public abstract tcResultSet getAllMemberUsersx(long paramLong, int paramInt1, int paramInt2, String paramString, boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMemberUsersAndGroupsx(long paramLong, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getAllMemberUsersAndGroupsx(long paramLong, int paramInt1,
                                                            int paramInt2, String paramString, boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMembersx(long paramLong, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getAllMembersx(long paramLong, int paramInt1, int paramInt2,
                                               String paramString, boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllMembershipRulesx(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAllMenuItemsx(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAllObjectPermissionsx(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAllParentGroupsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAllProvisionPoliciesx(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getAssignedFormsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedMembershipRulesx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedMenuItemsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedObjectPermissionsx(Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedObjectPermissionsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getAssignedProvisionPoliciesx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getMemberGroupsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getMemberUsersx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract String getNamex(String paramContext)
			throws tcAPIException;

	public abstract tcResultSet getUnassignedAdministratorsx(Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedAdministratorsx(long paramLong, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedFormsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	/**
	 * Takes the group id first and a filter map second, the reverse of findUnAssignedGroupsx.
	 */
	public abstract tcResultSet getUnassignedMemberGroupsx(long paramLong, Map paramMap, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedMemberUsersx(long paramLong, Map paramMap, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract tcResultSet getUnassignedMembershipRulesx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedMenuItemsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedObjectPermissionsx(Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedObjectPermissionsx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract tcResultSet getUnassignedProvisionPoliciesx(long paramLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException;

	public abstract void increaseMemberGroupPriorityx(long paramLong1,
                                                      long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	public abstract void increaseMemberUserPriorityx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	/**
	 * Returns a boxed Boolean, so a caller that unboxes it must handle null if an implementation
	 * returns one.
	 */
	public abstract Boolean isUserGroupMemberx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeAdministratorx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcAdminNotFoundException;

	/**
	 * Takes only ids, with none of the boolean arrays that addAdministratorsx and
	 * updateAdministratorsx carry.
	 */
	public abstract void removeAdministratorsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAdminNotFoundException,
			tcGroupNotFoundException, tcAPIException, tcBulkException;

	public abstract void removeAllMembersx(long paramLong, String paramContext)
			throws tcGroupNotFoundException, tcAPIException;

	public abstract void removeFormx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void removeFormsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	public abstract void removeMemberGroupx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	/**
	 * Declares tcInvalidMemberGroupException, which the single-item removeMemberGroupx does not.
	 */
	public abstract void removeMemberGroupsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcGroupNotFoundException,
			tcInvalidMemberGroupException, tcMemberGroupNotFoundException,
			tcAPIException, tcBulkException;

	public abstract void removeMemberUserx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMemberUserx(long paramLong1, long paramLong2, boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMemberUsersx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMemberUsersx(long paramLong, long[] paramArrayOfLong,
                                            boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract Map removeMemberUsersNoTxnx(long paramLong, long[] paramArrayOfLong,
                                                boolean paramBoolean, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void removeMembershipRulex(long paramLong1,
                                               long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException;

	public abstract void removeMembershipRulesx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcRuleNotFoundException, tcBulkException;

	public abstract void removeMenuItemx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException;

	public abstract void removeMenuItemsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcFormNotFoundException, tcBulkException;

	public abstract void removeObjectPermissionx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	public abstract void removeObjectPermissionsx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;

	public abstract void removeProvisionPoliciesx(long paramLong, long[] paramArrayOfLong, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException, tcBulkException;

	public abstract void removeProvisionPolicyx(long paramLong1, long paramLong2, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcPolicyNotFoundException;

	/**
	 * Context comes first in setCountryx, setLanguagex and setVariantx, the reverse of the other
	 * methods. Both parameters are String, so swapped arguments still compile. None of the three
	 * declares a checked exception.
	 */
	public abstract void setCountryx(String paramContext, String paramString);

	public abstract void setLanguagex(String paramContext, String paramString);

	public abstract void setMemberGroupPriorityx(long paramLong1,
                                                 long paramLong2, int paramInt, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcMemberGroupNotFoundException;

	public abstract void setMemberUserPriorityx(long paramLong1, long paramLong2, int paramInt, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcUserNotFoundException;

	public abstract void setVariantx(String paramContext, String paramString);

	/**
	 * Same two flags as addAdministratorx. The plural form pairs them with ids through two boolean
	 * arrays.
	 */
	public abstract void updateAdministratorx(long paramLong1, long paramLong2, boolean paramBoolean1, boolean paramBoolean2,String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcAdminNotFoundException;

	public abstract void updateAdministratorsx(long paramLong, long[] paramArrayOfLong,
                                               boolean[] paramArrayOfBoolean1, boolean[] paramArrayOfBoolean2, String paramContext)
			throws tcAdminNotFoundException, tcGroupNotFoundException,
			tcAPIException, tcBulkException;

	/**
	 * Only this method declares tcStaleDataUpdateException. Callers passing a tcResultSet must
	 * handle it alongside tcGroupNotFoundException.
	 */
	public abstract void updateGroupx(tcResultSet paramTcResultSet, Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcStaleDataUpdateException;

	public abstract void updateObjectPermissionx(long paramLong1, long paramLong2, Map paramMap, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException;

	/**
	 * Takes DataObjectPermissions objects rather than the parallel boolean arrays of
	 * addObjectPermissionsx.
	 */
	public abstract void updateObjectPermissionsx(long paramLong,
                                                  DataObjectPermissions[] paramArrayOfDataObjectPermissions, String paramContext)
			throws tcAPIException, tcGroupNotFoundException,
			tcDataObjectNotFoundException, tcBulkException;
}

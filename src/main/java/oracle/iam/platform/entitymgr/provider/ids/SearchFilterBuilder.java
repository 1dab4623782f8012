/*
 * Declares an empty package-private final class that has no members.
 */
package oracle.iam.platform.entitymgr.provider.ids;

final class SearchFilterBuilder  {

}

/*
 * Empty class with no members; it does not implement Repository.
 */
package oracle.iam.catalog.repository;

public class XERepository
{
}

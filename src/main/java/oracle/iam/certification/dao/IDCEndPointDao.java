/*
 * Declares no methods or constants; it is an empty interface.
 */
package oracle.iam.certification.dao;

public interface IDCEndPointDao {
}

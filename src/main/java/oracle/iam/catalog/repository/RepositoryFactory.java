/*
 * Returns a new DBRepository as the Repository on every call; nothing is cached.
 */
package oracle.iam.catalog.repository;

public class RepositoryFactory
{
  public static Repository getRepositoryInstance()
  {
    return new DBRepository();
  }
}

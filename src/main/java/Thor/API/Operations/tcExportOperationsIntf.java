/*
 * Declares the export service contract: browsing exportable objects, expanding a selection into
 * children, dependencies or trees, and producing export XML.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.ejb.beansimpl.tcExportOperationsBean;

import java.util.Collection;

import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.annotations.ServiceMethod;

/**
 * The annotation binds this interface to its bean implementation, marks the service stateful and
 * sets cmt to true.
 */
@Service(implementation=tcExportOperationsBean.class,stateful=true,cmt=true)
public abstract interface tcExportOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Every method in this interface is flagged isDirectDBUsed=true.
   */
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection getExportView()
    throws tcAPIException;
  
  /**
   * Takes a selection and a free-text description, and returns the export document as one String.
   */
  @ServiceMethod(isDirectDBUsed=true)
  public abstract String getExportXML(Collection selection, String description)
    throws tcAPIException;
  
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection getDependencies(Collection selection)
    throws tcAPIException;
  
  /**
   * Searches objects of one type by a name pattern and returns the matches as a Collection.
   */
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection findObjects(String objectType, String namePattern)
    throws tcAPIException;
  
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection retrieveCategories()
    throws tcAPIException;
  
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection retrieveChildren(Collection selection)
    throws tcAPIException;
  
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection retrieveDependencyTree(Collection selection)
    throws tcAPIException;
  
  @ServiceMethod(isDirectDBUsed=true)
  public abstract Collection arrangeSelectionAsATree(Collection selection)
    throws tcAPIException;
}

/*
 * Mutable bean of String properties named after catalog lookups, such as open or closed catalog,
 * right panel, category and find variants. Each property has a getter and setter and no logic,
 * defaults or validation, so any property that was never set reads as null.
 */
package oracle.iam.catalog.repository;

public class Query 
{
  private String openCatalog;
  private String closedCatalog;
  private String openCatalogRightPanel;
  /**
   * Held as a String like the others, not a boolean. Its accessors therefore use the
   * getIsCatalogOpen and setIsCatalogOpen names rather than an isX form.
   */
  private String isCatalogOpen;
  private String closedCatalogRightPanel;
  private String closedCatalogCategory; 
  private String openCatalogCategory;
  /**
   * The accessors carry this same spelling, getCataloGetDetailsInBulk and
   * setCataloGetDetailsInBulk, so a rename must touch all three together.
   */
  private String cataloGetDetailsInBulk;
  private String findOpenCatalog;
  /**
   * Certifiable variants exist only for the find lookups, open and closed. There is no certifiable
   * right-panel or category counterpart.
   */
  private String findClosedCertifiableCatalog;
  private String findOpenCertifiableCatalog;
  private String findClosedCatalog;
  private String findOpenCatalogRightPanel;
  
  
  /**
   * The public no-argument constructor lets an empty instance be made and then filled through the
   * setters alone.
   */
  public Query()
  {
    
  }

  public String getClosedCatalogCategory() {
    return closedCatalogCategory;
  }

  public void setClosedCatalogCategory(String closedCatalogCategory) {
    this.closedCatalogCategory = closedCatalogCategory;
  }

  public String getOpenCatalogCategory() {
    return openCatalogCategory;
  }

  public void setOpenCatalogCategory(String openCatalogCategory) {
    this.openCatalogCategory = openCatalogCategory;
  }

  public String getClosedCatalogRightPanel() {
    return closedCatalogRightPanel;
  }

  public void setClosedCatalogRightPanel(String closedCatalogRightPanel) {
    this.closedCatalogRightPanel = closedCatalogRightPanel;
  }

  public String getOpenCatalog()
  {
    return this.openCatalog;
  }
  
  public void setOpenCatalog(String openCatalog)
  {
    this.openCatalog = openCatalog;
  }
  
  public String getClosedCatalog()
  {
    return this.closedCatalog;
  }
  
  public void setClosedCatalog(String closedCatalog)
  {
    this.closedCatalog = closedCatalog;
  }
  
  public String getOpenCatalogRightPanel()
  {
    return this.openCatalogRightPanel;
  }
  
  public void setOpenCatalogRightPanel(String openCatalogRightPanel)
  {
    this.openCatalogRightPanel = openCatalogRightPanel;
  }
  
  public String getIsCatalogOpen()
  {
    return this.isCatalogOpen;
  }
  
  public void setIsCatalogOpen(String isCatalogOpen)
  {
    this.isCatalogOpen = isCatalogOpen;
  }

  public String getCataloGetDetailsInBulk()
  {
    return this.cataloGetDetailsInBulk;
  }

  /**
   * The leading underscore is only in the parameter name; the value is stored in the
   * cataloGetDetailsInBulk field.
   */
  public void setCataloGetDetailsInBulk(String _cataloGetDetailsInBulk)
  {
    this.cataloGetDetailsInBulk = _cataloGetDetailsInBulk;
  }

  public String getFindOpenCatalog() {
    return findOpenCatalog;
  }

  public void setFindOpenCatalog(String findOpenCatalog) {
    this.findOpenCatalog = findOpenCatalog;
  }

  public String getFindClosedCatalog() {
    return findClosedCatalog;
  }

  public void setFindClosedCatalog(String findClosedCatalog) {
    this.findClosedCatalog = findClosedCatalog;
  }

  public String getFindOpenCatalogRightPanel() {
    return findOpenCatalogRightPanel;
  }

  public void setFindOpenCatalogRightPanel(String findOpenCatalogRightPanel) {
    this.findOpenCatalogRightPanel = findOpenCatalogRightPanel;
  }

  public String getFindClosedCatalogRightPanel() {
    return findClosedCatalogRightPanel;
  }

  public void setFindClosedCatalogRightPanel(String findClosedCatalogRightPanel) {
    this.findClosedCatalogRightPanel = findClosedCatalogRightPanel;
  }

  /**
   * Declared after the methods but belongs with the find fields near the top; its accessors are
   * the pair just above it.
   */
  private String findClosedCatalogRightPanel;

  public void setFindClosedCertifiableCatalog(String findClosedCertifiableCatalog) {
    this.findClosedCertifiableCatalog = findClosedCertifiableCatalog;
  }

  public String getFindClosedCertifiableCatalog() {
    return findClosedCertifiableCatalog;
  }

  public void setFindOpenCertifiableCatalog(String findOpenCertifiableCatalog) {
    this.findOpenCertifiableCatalog = findOpenCertifiableCatalog;
  }

  public String getFindOpenCertifiableCatalog() {
    return findOpenCertifiableCatalog;
  }
}

// Stand-in for the application server's deployment manager type (the code only holds a reference to one).
package weblogic.deploy.api.spi;

public interface WebLogicDeploymentManager {
}

/*
 * An empty public class that holds no state and defines no behaviour.
 */
package oracle.iam.application.task;

public class ApplicationUpgradeTask {

}

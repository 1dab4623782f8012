/*
 * Holds one pending provisioning task row for the offline provisioning page.
 * getPendingJMSOrOfflinePrivisioninfTask creates one per result row and copies the package name,
 * status task key, offline flag, request key and object key into it through the setters. Key
 * columns arrive as strings because they are read with getString.
 */
package oracle.iam.oimupgrade.pendingTransactionReport;

public class JMSDetails {

    String packageName;
    String statusTaskKey;
    String offlineFlag;
    String requestKey;
    String objectKey;

    public JMSDetails() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStatusTaskKey() {
        return statusTaskKey;
    }

    public void setStatusTaskKey(String statusTaskKey) {
        this.statusTaskKey = statusTaskKey;
    }

    public String getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(String offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }


}

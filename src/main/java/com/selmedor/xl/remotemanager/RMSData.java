package com.selmedor.xl.remotemanager;

import java.io.Serializable;

/**
 * A remote manager as its IT resource instance (of type "Remote Manager") describes it: the name
 * of its service and the URL it listens on.
 */
public class RMSData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceName;
    private String url;

    /**
     * Both values are kept as given, with no check for null or form.
     */
    public RMSData(String serviceName, String url) {
        this.serviceName = serviceName;
        this.url = url;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getURL() {
        return url;
    }
}

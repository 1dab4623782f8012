// Stand-in for the application server's MBean factory: hands out this JVM's platform MBean server.
package oracle.as.jmx.framework;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class PortableMBeanFactory {

    public MBeanServer getPrivilegedMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }
}

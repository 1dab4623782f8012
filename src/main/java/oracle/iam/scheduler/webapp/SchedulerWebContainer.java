package oracle.iam.scheduler.webapp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.logging.Level;

import com.selmedor.xl.util.config.ConfigurationClient;

import oracle.iam.scheduler.impl.SchedulerServiceImpl;

import org.eclipse.jetty.jaas.JAASLoginService;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.NetworkConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Constraint;

/**
 * The servlet container of the scheduler's web application (/SchedulerService-web), in place of
 * the application server's: SchedulerStartupServlet, loaded when the container starts (its init
 * starts the scheduler) and destroyed when it stops, on this machine's port of the setting
 * Scheduler.WebPort (0: any free port). Its users sign in (BASIC) through the "xellerate" login
 * configuration, as the program's login handlers do. Stopping it also shuts the scheduler down.
 */
public class SchedulerWebContainer {

	public static final String CONTEXT_PATH = "/SchedulerService-web";
	static final String LOGIN_CONFIGURATION = "xellerate";

	private static Server server;

	private SchedulerWebContainer() {
	}

	public static synchronized void start() {
		// A second start while the container runs does nothing.
		if (server != null) {
			return;
		}
		int port = ConfigurationClient.getConfigurationClient().getComplexSetting("Scheduler").getInt("WebPort", 0);
		// Bound to loopback only, so other machines cannot reach it; port 0 takes a free port,
		// which getPort reports.
		Server container = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		// SECURITY gives the context a security handler, the one set below.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SECURITY);
		context.setContextPath(CONTEXT_PATH);
		ServletHolder servlet = new ServletHolder(SchedulerStartupServlet.class);
		// A positive init order loads the servlet when the container starts, so the scheduler
		// starts without waiting for a request.
		servlet.setInitOrder(1);
		context.addServlet(servlet, "/*");

		JAASLoginService login = new JAASLoginService(LOGIN_CONFIGURATION);
		// The login module is looked up under the same name as the configuration.
		login.setLoginModuleName(LOGIN_CONFIGURATION);
		// BASIC sign-in, where any authenticated user passes.
		Constraint signedIn = new Constraint(Constraint.__BASIC_AUTH, Constraint.ANY_AUTH);
		signedIn.setAuthenticate(true);
		ConstraintMapping mapping = new ConstraintMapping();
		mapping.setPathSpec("/*");
		mapping.setConstraint(signedIn);
		ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setConstraintMappings(Collections.singletonList(mapping));
		security.setAuthenticator(new BasicAuthenticator());
		security.setLoginService(login);
		context.setSecurityHandler(security);
		container.setHandler(context);
		try {
			container.start();
			// Set only after a successful start, so a failed start leaves server null and start
			// can be tried again.
			server = container;
			__.LOGGER.log(Level.INFO, "IAM-1020032", "Scheduler web application on port " + getPort());
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-1020033", e);
			try {
				// A failed start may leave parts running; stopping them releases the port.
				container.stop();
			} catch (Exception stop) {
				__.LOGGER.log(Level.WARNING, stop.getMessage(), stop);
			}
		}
	}

	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		try {
			server.stop();
		} catch (Exception e) {
			__.LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
		// Cleared even when stopping failed, so start can run again.
		server = null;
		// The scheduler shuts down after the container, also when stopping the container failed.
		SchedulerServiceImpl.shutdown();
	}

	/**
	 * The port the container listens on; -1 when it does not run.
	 */
	public static synchronized int getPort() {
		// The first connector is the one made from the address given to the Server constructor.
		return server == null ? -1 : ((NetworkConnector) server.getConnectors()[0]).getLocalPort();
	}
}

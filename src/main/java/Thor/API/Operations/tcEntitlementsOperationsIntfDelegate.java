/*
 * Client-side proxy that forwards entitlement operations to a remote bean and times each call.
 * Every public operation follows the same sequence. It makes sure a client context exists, wraps
 * that context into a session key and calls the matching x-suffixed method on the held
 * tcEntitlementsOperationsIntfExtended with the key appended. It then unwraps EJB failures and, in
 * a finally block, logs the elapsed time and the nearest UI caller. The remote reference comes
 * from a JNDI lookup in one constructor, from the setter, or from a Spring bean after
 * deserialization, and it stays null until one of these runs.
 */
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataobj.tcDataSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so instances can be stored or passed between tiers; only the remote reference is
 * left out of the stream, and readObject rebuilds it.
 */
public class tcEntitlementsOperationsIntfDelegate implements
		tcEntitlementsOperationsIntf, Serializable {

	/**
	 * Transient because a remote stub is not carried through serialization. Every operation
	 * dereferences it, so it has to be set before the first call.
	 */
	private transient tcEntitlementsOperationsIntfExtended tcEntitlementsOperationsIntf;

	/**
	 * Leaves the remote reference null, so callers using this constructor have to supply it
	 * through settcEntitlementsOperationsIntf before any operation.
	 */
	public tcEntitlementsOperationsIntfDelegate() throws NoSuchServiceException {
	}

	/**
	 * Resolves the remote bean through the given JNDI template, with a different lookup name
	 * depending on the application server.
	 */
	public tcEntitlementsOperationsIntfDelegate(JndiTemplate jt)
			throws NoSuchServiceException {
		try {
			// On WebSphere the looked-up object is an RMI-IIOP stub, so it has to be narrowed to
			// the interface through PortableRemoteObject instead of being cast directly.
			if (OIMPlatformFactory.isWebSphere()) {
				tcEntitlementsOperationsIntf = (tcEntitlementsOperationsIntfExtended) PortableRemoteObject
						.narrow(jt
								.lookup("Thor.API.Operations.tcEntitlementsOperationsIntfRemote"),
								tcEntitlementsOperationsIntfExtended.class);
			} else {
				// On other servers the name is the bean's JNDI mapping followed by the remote
				// interface after '#'. The typed lookup of JndiTemplate checks the type itself.
				tcEntitlementsOperationsIntf = jt
						.lookup("ejb.stateless.tcEntitlementsOperationsIntf#Thor.API.Operations.tcEntitlementsOperationsIntfRemote",
								tcEntitlementsOperationsIntfExtended.class);
			}
		} catch (NamingException e) {
			// Any lookup failure, including a type mismatch from the typed lookup, reaches callers
			// as NoSuchServiceException.
			throw new NoSuchServiceException(e);
		}
	}

	/**
	 * Closes the remote side. The steps here are repeated in every operation below, which differ
	 * only in the remote method called and the name logged.
	 */
	public void close() {
		// Sets a client context only when the thread has none, so a context the caller already set
		// is reused rather than replaced.
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			// Wraps the current context into the key sent to the server. If wrapping throws, the
			// error is printed and the call goes ahead with a null key.
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Taken after context setup, so the logged time covers the remote call and the exception
		// handling but not the wrapping.
		long startTimeMillis = System.currentTimeMillis();
		try {
			// Checked exceptions declared by the remote methods are not caught here and reach the
			// caller as thrown; only EJBException is intercepted.
			tcEntitlementsOperationsIntf.closex(sessionKey);

			return;
		} catch (EJBException ejbEx) {
			// A RuntimeException cause is rethrown on its own, so callers see the server's
			// original unchecked exception instead of the container wrapper. Any other
			// EJBException propagates unchanged.
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			// Runs on success and on failure, so failed calls are timed too. The stack walk is
			// skipped entirely unless this logger is enabled at FINE.
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				// A new exception that is never thrown captures the current stack, with the
				// innermost frame first.
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				// Stops at the first frame whose class name contains '.ui.'. A caller
				// com.example.ui.Page.save gives UI:[com.example.ui.Page,save], and with no such
				// frame the NON-UI placeholders are logged.
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				// Placeholders {0} to {4} are filled in order with the operation name, interface
				// name, UI class, UI method and elapsed milliseconds; a 42 ms call logs TIME:[42].
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"close",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Creates several entitlements in one remote call and returns the server's long array as
	 * received.
	 */
	@Override
	public long[] createEntitlementList(List entitlements)
			throws tcInvalidAttributeException, tcAPIException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			return tcEntitlementsOperationsIntf.createEntitlementListx(
					entitlements, sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"createEntitlementList",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Map overload that returns a single long. It is logged under the same operation name as the
	 * List overload, so the two look alike in the performance log.
	 */
	public long createEntitlementList(Map parameters)
			throws tcInvalidAttributeException, tcAPIException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			return tcEntitlementsOperationsIntf.createEntitlementListx(
					parameters, sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"createEntitlementList",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Passes the search map to the server and returns its tcResultSet as received.
	 */
	public tcResultSet findEntitlements(Map parameters) throws tcAPIException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			return tcEntitlementsOperationsIntf.findEntitlementsx(parameters,
					sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"findEntitlements",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Even this accessor is a full remote round trip with context wrapping and timing.
	 */
	public String getName() throws tcAPIException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			return tcEntitlementsOperationsIntf.getNamex(sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"getName",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Sends the entitlement list and the attribute data set to the server in one call; nothing is
	 * returned.
	 */
	@Override
	public void modfiyEntitlementlist(List eList, tcDataSet attrs)
			throws tcAPIException {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			tcEntitlementsOperationsIntf.modfiyEntitlementlistx(eList, attrs,
					sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"modfiyEntitlementlist",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * The proxy keeps no locale state; the value is only forwarded with the session key.
	 */
	@Override
	public void setCountry(String country) {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			tcEntitlementsOperationsIntf.setCountryx(country, sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"setCountry",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	@Override
	public void setLanguage(String language) {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			tcEntitlementsOperationsIntf.setLanguagex(language, sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"setLanguage",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * None of the three locale setters declares a checked exception, so only runtime failures
	 * reach the caller.
	 */
	@Override
	public void setVariant(String variant) {
		if (ContextManager.getContext() == null) {
			ClientContextSetter.setClientContext();
		}
		String sessionKey = null;
		try {
			sessionKey = ContextManager.wrapContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long startTimeMillis = System.currentTimeMillis();
		try {
			tcEntitlementsOperationsIntf.setVariantx(variant, sessionKey);

		} catch (EJBException ejbEx) {
			if ((ejbEx.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) ejbEx.getCause());
			}
			throw ejbEx;
		} finally {
			Logger perfLogger = Logger.getLogger("oracle.iam.clientperf");
			if (perfLogger.isLoggable(Level.FINE)) {
				StackTraceElement[] st = new Exception().getStackTrace();
				StackTraceElement offClass = null;
				for (int i = 0; (i < st.length) && (offClass == null); i++) {
					if (st[i].getClassName().contains(".ui.")) {
						offClass = st[i];
					}
				}
				perfLogger.log(
						Level.FINE,
						"[PerfDebug]  API:[{0},{1}]  UI:[{2},{3}]  TIME:[{4}]",
						new Object[] {
								"setVariant",
								"tcEntitlementsOperationsIntf",
								offClass != null ? offClass.getClassName()
										: "NON-UI Class",
								offClass != null ? offClass.getMethodName()
										: "NON-UI Method",
								new Long(System.currentTimeMillis()
										- startTimeMillis) });
			}
		}
	}

	/**
	 * Injection point for the remote reference, used together with the no-arg constructor; it
	 * replaces whatever reference is currently held.
	 */
	public void settcEntitlementsOperationsIntf(
			tcEntitlementsOperationsIntfExtended tcEntitlementsOperationsIntf) {
		this.tcEntitlementsOperationsIntf = tcEntitlementsOperationsIntf;
	}

	/**
	 * Custom deserialization hook: restores the non-transient state first, then attaches a live
	 * service reference.
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		s.defaultReadObject();

		// Requires a bean named tcEntitlementsOperationsIntfEJB to be obtainable from
		// SpringBeanFactory when the object is deserialized.
		this.tcEntitlementsOperationsIntf = SpringBeanFactory
				.getBean("tcEntitlementsOperationsIntfEJB",
						tcEntitlementsOperationsIntfExtended.class);
	}
}

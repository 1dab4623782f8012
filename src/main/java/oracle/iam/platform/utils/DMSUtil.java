package oracle.iam.platform.utils;

import java.util.logging.Level;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.State;

import org.springframework.aop.framework.ProxyFactory;

/**
 * Static helpers for DMS metrics; every public method logs or swallows DMS failures so
 * instrumentation never breaks the caller.
 */
public class DMSUtil
{

	private static final String EVENT = "count";
	private static final String EVENT_DESC = "job execution details";

	/**
	 * Private method to create Event
	 *
	 * @param nounName
	 *            identification and version of a resource
	 *
	 * @param nounType
	 *            classification of a named resource.
	 *
	 * @param eventName
	 *            name of an event
	 *
	 * @param eventDesc
	 *            description of the event
	 *
	 */
	private static Event createEvent(String nounName, String nounType, String eventName, String eventDesc)
	{

		// DMS call
		if (! isMetricCreationAllowed(nounName, nounType, eventName)) return null;
		// Returns null when creation is refused, and eventOccured then throws
		// NullPointerException, which its caller's catch absorbs.
		Noun noun = Noun.create(nounName, nounType);
		return Event.create(noun, eventName, eventDesc);

	}

	/**
	 * Private method to occur an event
	 *
	 * @param event
	 *            Event interface
	 *
	 */
	private static void eventOccured(Event event)
	{
		// DMS call

		event.occurred();

	}

	/**
	 * public method to create an Event as well as call the private eventOccured
	 * method
	 *
	 * @param nounName
	 *            identification and version of a resource
	 *
	 * @param nounType
	 *            classification of a named resource
	 *
	 */
	public static void eventOccured(String nounName, String nounType)
	{

		try
		{
			// The noun name is made absolute by prefixing a slash, so "jobs" becomes "/jobs".
			Event event = createEvent("/" + nounName, nounType, EVENT, EVENT_DESC);
			eventOccured(event);
		}
		catch (Exception e)
		{
			// Logged as a warning and swallowed, so a metrics failure never reaches the job being
			// counted.
			__.LOGGER.log(Level.WARNING, "DMS Problem in eventOccured(String,String) ", e);
		}

	}

	/**
	 * Public method to create a state
	 *
	 * @param nounName
	 *            identification and version of a resource
	 *
	 * @param nounType
	 *            classification of a named resource
	 *
	 * @param stateName
	 *            name of a state interface
	 *
	 * @param stateDesc
	 *            description of a state interface
	 *
	 * @return state interface, or null if it could not be created
	 */
	public static State createState(String nounName, String nounType, String stateName, String stateDesc)
	{

		__.LOGGER.entering(DMSUtil.class.getName(), "createState");
		try
		{
			// Returns null without logging when creation is refused, the same result as a failed
			// creation.
			if (! isMetricCreationAllowed(nounName, nounType, stateName)) return null;
			byte dynamic = 5;
			Noun noun = Noun.create(nounName, nounType);
			// The state is created with an empty unit string.
			return State.create(noun, stateName, dynamic, "", stateDesc);

		} catch(Exception excep){
			__.LOGGER.log(Level.WARNING, "DMS Error Creating State ",excep);
		}
		return null;

	}

	/**
	 * Public method to update a state; failures are ignored
	 *
	 * @param nounName
	 *            identification and version of a resource
	 *
	 * @param nounType
	 *            classification of a named resource
	 *
	 * @param stateName
	 *            name of a state interface
	 *
	 * @param stateDesc
	 *            description of a state interface
	 *
	 * @param newVal
	 *            new value of the State
	 *
	 */

	public static void stateUpdate(String nounName, String nounType, String stateName, String stateDesc, Object newVal)
	{

		try
		{
			// createState may return null, and the resulting NullPointerException is swallowed by
			// the catch below.
			State state = createState(nounName, nounType, stateName, stateDesc);
			// Every update creates the state first, so callers need not create it beforehand.
			state.update(newVal);

		}

		catch (Exception e)
		{

		}

	}

	/**
	 * Public method to wrap an object in a proxy advised by a DMSMethodInterceptor
	 *
	 * @param proxyInterface
	 *            type of the returned object
	 *
	 * @param service
	 *            object to be proxied
	 *
	 * @param objectToProxy
	 *            name handed to the DMSMethodInterceptor
	 *
	 * @return the proxy, or the service itself if the proxy could not be created
	 *
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getProxiedObject(Class<T> proxyInterface, Object service, String objectToProxy)
	{
		// Built outside the try, so a failure here propagates to the caller instead of falling
		// back.
		ProxyFactory pfactory = new ProxyFactory(service);
		DMSMethodInterceptor dmsInterceptor = null;
		try
		{
			dmsInterceptor = new DMSMethodInterceptor(objectToProxy);
			pfactory.addAdvice(dmsInterceptor);
			// The unchecked cast is not verified here; a proxy not implementing T fails only when
			// the caller uses it.
			return (T) pfactory.getProxy();
		}
		catch (Exception e)
		{
			__.LOGGER.log(Level.SEVERE, "DMS Error in getting ProxiedObject",e);
			// Falls back to the unproxied service so callers still work, just without metrics.
			return (T) service;
		}

	}

	/**
	 * Always allows creation; every metric-creating path passes through this check.
	 */
	private static boolean isMetricCreationAllowed(String nounName, String nounType, String eventName) {
		return true;
	}

}

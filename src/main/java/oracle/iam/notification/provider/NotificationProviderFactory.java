package oracle.iam.notification.provider;

import com.selmedor.xl.dataobj.tcADPClassLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.iam.notification.impl.util.NotificationUtil;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.DMSUtil;
import oracle.mds.change.ChangeType;
import oracle.mds.change.MOChange;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MOReference;
import oracle.mds.exception.MDSException;
import oracle.mds.naming.MOName;
import oracle.mds.notifications.MOChangeEvent;
import oracle.mds.notifications.MOChangeListener;
import oracle.mds.notifications.NotificationManager;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.DescriptiveResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;

/**
 * This class is used to get all the configured notification providers. A
 * shared instance is available through getInstance().
 */
public class NotificationProviderFactory implements MOChangeListener {

	/**
	 * The shared instance is created lazily with no locking, so two threads calling getInstance at
	 * once can each construct one and register two listeners.
	 */
	private static NotificationProviderFactory instance = null;
	private volatile Map<String, NotificationProvider> notificationProviderMap = null;
	private static final String OIM_NOTIFICATION_DMS = "OIM_Notification";

	/**
	 * Registers this factory as a listener for changes to the notification
	 * provider definitions in MDS
	 */
	public NotificationProviderFactory() {
		// A failed listener registration is only logged; the factory still works but misses later
		// MDS changes until reloaded.
		try {
			MDSInstance mdsInstance = Platform.getMDSInstance();

			NotificationManager mgr = NotificationManager.get(mdsInstance);
			String OIM_NOTIFICATION_ROOT = "/metadata/iam-features-notification/";
			String nsURI = "http://www.springframework.org/schema/beans";
			String rootElementName = "beans";
			mgr.registerListener(OIM_NOTIFICATION_ROOT, nsURI, rootElementName, this);
		} catch (Exception e) {
			__.LOGGER.log(Level.WARNING, "Exception in Constructor NotificationProviderFactory()", e);
		}
	}

	@Override
	public void metadataObjectChanged(MOChangeEvent event, MDSInstance mdsInstance) throws MDSException {
		MOChange change = event.getMOChange();
		MOReference mref = change.getMOReference();
		MOName moName = mref.getMOName();
		ChangeType changeType = change.getChangeType();

		__.LOGGER.log(Level.INFO, "Printing ", "Operation " + changeType + " on MetadataObject " + moName);

		String name = moName.getAbsoluteName();

		// Any create, update or delete under the notification root rebuilds the whole provider map
		// rather than only the changed one.
		if (ChangeType.CREATE == changeType || ChangeType.UPDATE == changeType || ChangeType.DELETE == changeType) {
			initializeNotificationProviders();
		}
	}

	/**
	 * Gets the notification provider map, loading it on first use
	 * 
	 * @return the configured notification providers keyed by name
	 */
	private Map<String, NotificationProvider> getNotificationProviderMap() {
		// The map is loaded lazily on first use and stays cached until an MDS change or
		// setNotificationProviderMap replaces it.
		if (this.notificationProviderMap == null) {
			initializeNotificationProviders();
		}
		return this.notificationProviderMap;
	}

	/**
	 * Sets the notification provider map
	 * 
	 * @param notificationProviderMap
	 */
	public void setNotificationProviderMap(Map<String, NotificationProvider> notificationProviderMap) {
		this.notificationProviderMap = notificationProviderMap;
	}

	/**
	 * Get the global instance of the notification provider factory.
	 * 
	 * @return the shared instance of the factory.
	 */
	public static NotificationProviderFactory getInstance() {

		if (instance == null) {
			instance = new NotificationProviderFactory();
		}
		return instance;
	}

	/**
	 * Gets all the configured notification providers in the system.
	 * 
	 * @return all configured notification providers
	 */
	public Map<String, NotificationProvider> getNotificationProviders() {
		// The cast assumes a HashMap, which holds for the loaded map but fails for any other Map
		// passed to setNotificationProviderMap.
		return (HashMap<String, NotificationProvider>) getInstance().getNotificationProviderMap();
	}

	/**
	 * This method loads the notification providers defined in MDS
	 */
	private void initializeNotificationProviders() {
		// The map is filled as a local copy and published only once it is fully loaded.
		Map<String, NotificationProvider> providerMap = new HashMap<String, NotificationProvider>();
		List<Document> providerDefinitions = NotificationUtil.getProviderDefinitionsFromMDS();

		for (Document providerDoc : providerDefinitions) {
			GenericApplicationContext ctx = null;
			XmlBeanDefinitionReader xmlReader = null;
			Resource resource = null;
			// parse each document into a beanfactory
			ctx = new GenericApplicationContext();
			// The ADP class loader lets bean definitions name provider classes outside this
			// module's class path.
			ctx.setClassLoader(tcADPClassLoader.getClassLoader());
			xmlReader = new XmlBeanDefinitionReader(ctx);
			resource = new DescriptiveResource("");
			try {
				xmlReader.registerBeanDefinitions(providerDoc, resource);
				ctx.refresh();
			} catch (Exception e) {
				__.LOGGER.log(Level.WARNING, "Failed to load notification provider definition", e);
				continue;
			}

			// get all the beans that are of type notification provider
			String[] providerNames = ctx.getBeanNamesForType(NotificationProvider.class);
			for (String providerName : providerNames) {
				NotificationProvider provider = null;
				try {

					// Beans that match the interface but not NotificationProviderBase fail here
					// and are only logged, then skipped.
					provider = ctx.getBean(providerName, NotificationProviderBase.class);
				} catch (Exception e) {
					__.LOGGER.log(Level.INFO, e.getMessage());
				}
				// When two documents define the same bean name, the first one loaded is kept.
				if (provider != null && providerMap.get(providerName) == null) {
					// Each provider is wrapped in a DMS proxy so its calls are measured under the
					// notification sensor name.
					providerMap.put(providerName,
							DMSUtil.getProxiedObject(NotificationProvider.class, provider, OIM_NOTIFICATION_DMS));
				}

			}
		}
		this.notificationProviderMap = providerMap;
	}

	/*
	 * It returns the notification provider, given the name specified in the
	 * bean file
	 * 
	 * @return An instance of a notificationProvider
	 * 
	 * @Param provider name
	 */
	public NotificationProvider getNotificationProviderByName(String providerName) {
		return this.getNotificationProviders().get(providerName);
	}

	/*
	 * It returns the String set of the notification providers
	 * 
	 * @return String set of notification providers
	 */
	public Set<String> getListedNotificationProviders() {
		Set<String> providerList = new HashSet<String>();
		providerList.addAll(this.getNotificationProviders().keySet());
		return providerList;
	}
}

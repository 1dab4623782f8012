package oracle.iam.scheduler.seed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.scheduler.api.SchedulerConstants;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.impl.SchedulerServiceImpl;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

import org.quartz.JobKey;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.impl.jdbcjobstore.StdJDBCDelegate;
import org.quartz.simpl.CascadingClassLoadHelper;
import org.quartz.spi.OperableTrigger;
import org.quartz.utils.ConnectionProvider;
import org.quartz.utils.DBConnectionManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Seeds the scheduler's jobs into the job store of a database, from outside the server (the
 * upgrade tools). A jobs file holds job elements:
 * <pre>
 * &lt;jobs&gt;
 *   &lt;job&gt;
 *     &lt;name&gt;job name&lt;/name&gt; &lt;task&gt;scheduled task name&lt;/task&gt;
 *     &lt;schedule&gt;DAILY, WEEKLY, MONTHLY, YEARLY, ONCE, CUSTOM or ONCE_ON_STARTUP&lt;/schedule&gt;
 *     &lt;interval&gt;minutes, for CUSTOM&lt;/interval&gt;
 *     &lt;param name="parameter name"&gt;value&lt;/param&gt;...
 *   &lt;/job&gt;
 * &lt;/jobs&gt;
 * </pre>
 * A job is kept as the scheduler keeps it (SchedulerServiceImpl): made from its task's definition
 * (the scheduledTasks metadata documents and the tasks created in the database), its parameters
 * checked against it, with the trigger of its schedule from the time of seeding. A job that exists
 * is left as it is. What was done is written to SeedSchedulerData.log in the output folder.
 */
public class SeedSchedulerData {

	/**
	 * Name under which the connection provider is registered with Quartz's connection manager; the
	 * store finds its connections by this name.
	 */
	private static final String DATA_SOURCE = "seedSchedulerData";
	private static final String LOG_FILE = "SeedSchedulerData.log";

	public static void loadSchedulerData(String dbUser, String dbPassword, String dbDriver, String dbUrl,
			String jobsFile, String outputFolder) throws Exception {
		// Seeds without deleting anything: deleteJobs is "OFF" and no job names are given.
		loadSchedulerData(dbUser, dbPassword, dbDriver, dbUrl, jobsFile, outputFolder, "OFF", new String[0]);
	}

	/**
	 * With deleteJobs "ON", the jobs named in jobsToDelete are deleted, with their triggers, before
	 * the jobs of the file are seeded.
	 */
	public static void loadSchedulerData(final String dbUser, final String dbPassword, String dbDriver,
			final String dbUrl, String jobsFile, String outputFolder, String deleteJobs, String[] jobsToDelete)
			throws Exception {
		// Loads the JDBC driver class so that DriverManager can find a driver for dbUrl.
		Class.forName(dbDriver);
		// Each call opens a new connection and nothing is pooled, so shutdown has nothing to
		// close.
		ConnectionProvider connections = new ConnectionProvider() {
			public Connection getConnection() throws SQLException {
				return DriverManager.getConnection(dbUrl, dbUser, dbPassword);
			}

			public void shutdown() {
			}

			public void initialize() {
			}
		};
		DBConnectionManager.getInstance().addConnectionProvider(DATA_SOURCE, connections);
		JobStoreTX store = new JobStoreTX();
		store.setDataSource(DATA_SOURCE);
		// Quartz keys its rows by scheduler name, so this must be the scheduler's own name for the
		// seeded jobs to be seen.
		store.setInstanceName(SchedulerServiceImpl.SCHEDULER_NAME);
		store.setInstanceId("NON_CLUSTERED");
		store.setDriverDelegateClass(StdJDBCDelegate.class.getName());
		CascadingClassLoadHelper classes = new CascadingClassLoadHelper();
		classes.initialize();
		// no scheduler runs on this store, so it has none to signal
		store.initialize(classes, null);
		// Autoflush is on, so each line reaches the file as it is written, even if seeding fails
		// part way.
		PrintWriter log = new PrintWriter(new FileWriter(new File(outputFolder, LOG_FILE)), true);
		try (Connection c = connections.getConnection()) {
			// Deletion comes first, so a job that is both deleted and in the file is seeded anew
			// instead of being left as it is.
			if ("ON".equalsIgnoreCase(deleteJobs)) {
				for (String name : jobsToDelete) {
					if (store.removeJob(JobKey.jobKey(name))) {
						log.println("Deleted job " + name);
					}
				}
			}
			// The task definitions are read once and shared by all jobs of the file.
			Map<String, ScheduledTask> tasks = SchedulerServiceImpl.allScheduledTasks(c);
			NodeList jobs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(jobsFile))
					.getElementsByTagName("job");
			// A job that fails stops the run; the jobs seeded before it stay stored.
			for (int i = 0; i < jobs.getLength(); i++) {
				seed(store, tasks, (Element) jobs.item(i), log);
			}
		} finally {
			// Runs even when seeding fails, so the log keeps what was done until then.
			store.shutdown();
			log.close();
		}
	}

	private static void seed(JobStoreTX store, Map<String, ScheduledTask> tasks, Element element, PrintWriter log)
			throws Exception {
		String name = text(element, "name");
		// An existing job is not updated, and neither are its parameters nor its trigger.
		if (store.checkExists(JobKey.jobKey(name))) {
			log.println("Job " + name + " exists and is left as it is");
			return;
		}
		ScheduledTask task = tasks.get(text(element, "task"));
		// A job whose task is unknown fails the whole run, not only itself.
		if (task == null) {
			throw new IncorrectScheduleTaskDefinationException("No scheduled task " + text(element, "task")
					+ " for job " + name);
		}
		HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
		NodeList given = element.getElementsByTagName("param");
		for (int i = 0; i < given.getLength(); i++) {
			JobParameter param = new JobParameter();
			param.setName(((Element) given.item(i)).getAttribute("name"));
			param.setValue(given.item(i).getTextContent().trim());
			// Two params with the same name: the later one wins.
			params.put(param.getName(), param);
		}
		JobDetails job = new JobDetails(task, name, params);
		String schedule = text(element, "schedule");
		job.setJobScheduleType(schedule);
		SchedulerServiceImpl.checkParameters(job, task);
		// The job is stored without replacing, since its absence was checked above.
		store.storeJob(SchedulerServiceImpl.toQuartz(job, 0), false);
		// A job without a schedule element is stored with no trigger.
		if (schedule != null) {
			String interval = text(element, "interval");
			Trigger trigger = SchedulerConstants.getTrigger(name, new Date(), null, null, null, schedule,
					interval == null ? 0 : Integer.parseInt(interval));
			if (trigger != null) {
				OperableTrigger first = (OperableTrigger) SchedulerServiceImpl.toQuartz(name, trigger);
				// Sets the trigger's first fire time before it is stored; null means no calendar.
				first.computeFirstFireTime(null);
				store.storeTrigger(first, false);
			}
		}
		log.println("Seeded job " + name + " of task " + task.getName());
	}

	/**
	 * Gives the trimmed text of the first element with this tag anywhere below, or null when there
	 * is none.
	 */
	private static String text(Element element, String tag) {
		NodeList found = element.getElementsByTagName(tag);
		return found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
	}
}

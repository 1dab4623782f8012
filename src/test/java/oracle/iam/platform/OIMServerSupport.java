package oracle.iam.platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.stream.Stream;

import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobHistory;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.ScheduledTask;
import oracle.iam.scheduler.vo.Trigger;

/**
 * Starts the program once per test run, on a temporary home folder that holds the shipped
 * config/ files and a new database. Call start() before anything reads the settings (e.g. in
 * a @BeforeAll): the settings' home folder is fixed on first use.
 */
public final class OIMServerSupport {

    /**
     * Null until a start succeeds. Read and written only under the class lock.
     */
    private static File home;

    private OIMServerSupport() {
    }

    public static synchronized File start() {
        // Starts once per JVM. Later calls return the same folder.
        if (home == null) {
            try {
                Path dir = Files.createTempDirectory("oim-home");
                Path config = Files.createDirectories(dir.resolve("config"));
                for (String name : new String[] {"xlconfig.xml", "jaas.config", "log.properties"}) {
                    // The shipped files are copied from ./config so that tests which edit them,
                    // such as appending to log.properties, change only the copy.
                    Files.copy(Path.of("config", name), config.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                }
                // Must be set before OIMServer.start reads the settings.
                System.setProperty("XL.HomeDir", dir.toString());
                System.setProperty("XL.Scheduler.WebPort", "0");
                OIMServer.start();
                // Set only after a successful start. If the start throws, home stays null and the
                // next call tries again.
                home = dir.toFile();
                // Stops the server before deleting its folder.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    OIMServer.stop();
                    delete(dir);
                }));
            } catch (IOException e) {
                // Unchecked, so static setup methods need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return home;
    }

    /**
     * Runs one SQL statement with parameters on the program's database; gives the update count.
     */
    public static int execute(String sql, Object... params) throws SQLException {
        // Lets a test use this helper without calling start first.
        start();
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /**
     * Runs one query with parameters on the program's database; gives the first column of its
     * first row, or null when it finds no row.
     */
    public static Object value(String sql, Object... params) throws SQLException {
        start();
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = prepare(c, sql, params);
             ResultSet rs = ps.executeQuery()) {
            // Only the first row is read. Any further rows are ignored.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** The statement of the SQL on the connection, with the parameters set (closed with the connection). */
    private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameter indexes start at 1.
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** A parameter of a scheduled task or job with its name, data type and value. */
    public static JobParameter param(String name, String dataType, String value) {
        JobParameter p = new JobParameter();
        p.setName(name);
        p.setDataType(dataType);
        p.setValue(value);
        return p;
    }

    /**
     * Defines a task of the class with the parameters (name, value: a string or a number) name, value..., runs it once as a job
     * through the scheduler and gives the run's status ("2": ended successfully).
     */
    public static String runJob(Class<?> task, String name, Object... values) throws Exception {
        SchedulerService scheduler = Platform.getService(SchedulerService.class);
        ScheduledTask definition = new ScheduledTask(name, task.getName());
        HashMap<String, JobParameter> params = new HashMap<String, JobParameter>();
        // values alternate name, value. An odd count throws ArrayIndexOutOfBoundsException, a name
        // that isn't a String throws ClassCastException, and a null value throws
        // NullPointerException.
        for (int i = 0; i < values.length; i += 2) {
            String type = values[i + 1] instanceof String ? JobParameter.DATA_TYPE_STRING : JobParameter.DATA_TYPE_NUMBER;
            // The task definition declares each parameter with its type only. The job carries the
            // value, as a string.
            definition.getParameters().put((String) values[i], param((String) values[i], type, null));
            params.put((String) values[i], param((String) values[i], type, values[i + 1].toString()));
        }
        scheduler.createScheduledTask(definition);
        scheduler.scheduleJob(new JobDetails(scheduler.lookupScheduledTask(name), name + " Job", params),
                              new Trigger(name + " Job", new Date(), 0L, 0, null, "ONCE"));
        return awaitRun(scheduler, name + " Job").getStatus();
    }

    /**
     * Waits (a minute at most) until the scheduler has run the job; gives the job's last run,
     * whose status the caller checks.
     */
    public static JobHistory awaitRun(SchedulerService scheduler, String jobName) throws Exception {
        // Polls every 200 ms for at most 60 s.
        long until = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < until) {
            int status = scheduler.getStatusOfJob(jobName);
            // Statuses 0 and 5 keep the loop waiting. Any other status ends the wait, including a
            // failed run, so callers must check the status.
            if (status != 0 && status != 5) {
                return scheduler.getLastHistoryOfJob(jobName);
            }
            Thread.sleep(200);
        }
        throw new AssertionError("job " + jobName + " did not run");
    }

    private static void delete(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order deletes children before their parents, so each directory is empty when
            // it is deleted. Failed deletes are ignored.
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // left for the system's temporary folder cleanup
        }
    }
}

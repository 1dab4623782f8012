package oracle.iam.platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the program once per test run, on a temporary home folder that holds the shipped
 * config/ files and a new database. Call start() before anything reads the settings (e.g. in
 * a @BeforeAll): the settings' home folder is fixed on first use.
 */
public final class OIMServerSupport {

    private static File home;

    private OIMServerSupport() {
    }

    public static synchronized File start() {
        if (home == null) {
            try {
                Path dir = Files.createTempDirectory("oim-home");
                Path config = Files.createDirectories(dir.resolve("config"));
                for (String name : new String[] {"xlconfig.xml", "jaas.config"}) {
                    Files.copy(Path.of("config", name), config.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                }
                System.setProperty("XL.HomeDir", dir.toString());
                System.setProperty("XL.Scheduler.WebPort", "0");
                OIMServer.start();
                home = dir.toFile();
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    OIMServer.stop();
                    delete(dir);
                }));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return home;
    }

    /**
     * Runs one SQL statement with parameters on the program's database; gives the update count.
     */
    public static int execute(String sql, Object... params) throws SQLException {
        start();
        try (Connection c = Platform.getNonXADataSource().getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    private static void delete(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // left for the system's temporary folder cleanup
        }
    }
}

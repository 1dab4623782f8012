/*
 * Checks that a level appended to the running program's log.properties takes effect without a
 * restart. A handler on the root java.util.logging logger collects the messages that reach it. A
 * debug line is written before the change and after it, and the watchdog threads are woken early
 * so the reload comes within seconds. Only the lines written after the change may be collected:
 * one from the module and one from a child logger made afterwards.
 */
package oracle.iam.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import com.selmedor.util.logging.Logger;
import com.selmedor.util.logging.helpers.ConfigFileWatchDog;

import org.junit.jupiter.api.Test;

/**
 * The levels of config/log.properties reach the program's loggers while it runs: a module set to
 * DEBUG writes its debug lines, and so does a logger below it made later.
 */
class OIMServerLogLevelsTest {

    @Test
    void aModuleSetToDebugWhileTheProgramRunsLogsItsDebugLines() throws Exception {
        java.io.File home = OIMServerSupport.start();
        Logger module = Logger.getLogger("Xellerate.T10");
        List<String> written = new CopyOnWriteArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                written.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // Attached to the root logger so records of any logger reach it; removed in finally so
        // that later tests don't add to this list.
        java.util.logging.Logger.getLogger("").addHandler(handler);
        try {
            // Written while the module is still below DEBUG, so it must not appear among the
            // collected lines.
            module.debug("T10 before");
            Files.writeString(home.toPath().resolve("config/log.properties"), "Logger.Module.Xellerate.T10=DEBUG\n",
                    StandardOpenOption.APPEND);
            // the watchdog looks at the file now instead of in a minute
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof ConfigFileWatchDog) {
                    ((ConfigFileWatchDog) thread).setDelay(100);
                    thread.interrupt();
                }
            }
            // Polls up to 100 times at 100 ms, about ten seconds, until the reload raises the
            // module to DEBUG.
            for (int i = 0; i < 100 && !module.isDebugEnabled(); i++) {
                Thread.sleep(100);
            }
            module.debug("T10 after");
            Logger.getLogger("Xellerate.T10.Child").debug("T10 child");
            // Drops null messages and the lines of other loggers, keeping this test's T10 lines in
            // the order they were written.
            written.removeIf(line -> line == null || !line.startsWith("T10"));
            assertEquals(List.of("T10 after", "T10 child"), written);
        } finally {
            java.util.logging.Logger.getLogger("").removeHandler(handler);
        }
    }
}

package oracle.iam.oimupgrade.standalone.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs targets of an Ant build file of the upgrade (e.g. oim-upgrade-plugin.xml). The build file
 * gets the upgrade parameters as properties; the output of the run goes to <taskName>.log in the
 * loggingDirectory parameter (or the build file's folder). The last AntUtil made is the one
 * runTarget uses.
 */
public class AntUtil {

    private static Project project = null;

    public AntUtil(String buildFileName, String buildFileDir, Map<String, String> properties, String taskName) {
        File buildFile = new File(buildFileDir, buildFileName);
        Project p = new Project();
        p.setUserProperty("ant.file", buildFile.getAbsolutePath());
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    p.setProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        String logDir = properties != null && properties.get("loggingDirectory") != null
                ? properties.get("loggingDirectory") : buildFileDir;
        new File(logDir).mkdirs();
        DefaultLogger antLogger = new DefaultLogger();
        PrintStream out;
        try {
            out = new PrintStream(new File(logDir, taskName + ".log"));
        } catch (FileNotFoundException e) {
            throw new BuildException("Ant log " + taskName + ".log could not be created in " + logDir, e);
        }
        antLogger.setOutputPrintStream(out);
        antLogger.setErrorPrintStream(out);
        antLogger.setMessageOutputLevel(Project.MSG_INFO);
        p.addBuildListener(antLogger);
        p.init();
        ProjectHelper helper = ProjectHelper.getProjectHelper();
        p.addReference(ProjectHelper.PROJECTHELPER_REFERENCE, helper);
        helper.parse(p, buildFile);
        project = p;
    }

    public void setProperty(String name, String value) {
        if (name != null && value != null) {
            project.setProperty(name, value);
        }
    }

    public static void runTarget(String target) {
        project.executeTarget(target);
    }
}

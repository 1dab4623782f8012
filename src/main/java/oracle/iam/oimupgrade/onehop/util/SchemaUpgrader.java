/*
 * The public load methods choose a connection and pass a file to runScript. runScript asks
 * readStatements to split the file, then executes each statement on its own Statement, and runs
 * nested scripts on that same connection. readStatements makes one pass over the lines with two
 * flags: one for an open PL/SQL block, which stops ';' from ending a statement until a '/', and
 * one for an open multi-line comment. A failing statement is logged and its SQLException is
 * rethrown, which stops the script and every script that called it. This class does not undo
 * statements that have already run.
 */
package oracle.iam.oimupgrade.onehop.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the SQL scripts of the schema upgrade. A script is read the way SQL*Plus reads it: a
 * statement ends with ';' at the end of a line, a PL/SQL block (CREATE [OR REPLACE] PROCEDURE,
 * FUNCTION, PACKAGE, TRIGGER or TYPE, DECLARE, BEGIN) ends with a line holding only '/', "@file"
 * and "@@file" run another script of the same folder, and comments and SQL*Plus settings (REM,
 * PROMPT, SET, SPOOL, WHENEVER, EXIT) are skipped.
 */
public class SchemaUpgrader {

    /**
     * Compared with the first whitespace-separated word, upper-cased, and only between statements;
     * "set serveroutput on" and "rem note" are both skipped.
     */
    private static final String[] SKIPPED = { "REM", "REMARK", "PROMPT", "SET", "SPOOL", "WHENEVER", "EXIT", "SHOW" };
    /**
     * Only the keyword is checked, so PACKAGE also covers PACKAGE BODY and TYPE also covers TYPE
     * BODY.
     */
    private static final String[] BLOCK_TYPES = { "PROCEDURE", "FUNCTION", "PACKAGE", "TRIGGER", "TYPE" };

    private final Connection dbaConnection;
    private final String schemaName;
    private final Logger logger;
    /**
     * setConnection redirects later loadScript and loadStoredProcedures calls; loadScriptAsSys
     * always uses the DBA connection.
     */
    private Connection connection;

    /**
     * Scripts run on the schema connection until setConnection gives another one; SYS scripts run
     * on the DBA connection.
     */
    public SchemaUpgrader(Connection schemaConnection, Connection dbaConnection, String schemaName, Logger logger) {
        this.connection = schemaConnection;
        this.dbaConnection = dbaConnection;
        this.schemaName = schemaName;
        this.logger = logger;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void loadScript(String scriptLocation) throws IOException, SQLException {
        runScript(connection, new File(scriptLocation));
    }

    public void loadScriptAsSys(String scriptLocation) throws IOException, SQLException {
        runScript(dbaConnection, new File(scriptLocation));
    }

    /**
     * Runs every .sql file below the folder, in the order of their paths.
     */
    public void loadStoredProcedures(String location, String kind) throws IOException, SQLException {
        File folder = new File(location);
        if (!folder.isDirectory()) {
            // Fails before anything runs when the location is missing or is not a folder.
            throw new FileNotFoundException(kind + " stored procedures not found at " + location);
        }
        List<File> scripts = new ArrayList<File>();
        collectScripts(folder, scripts);
        log(Level.INFO, "Loading " + scripts.size() + " " + kind + " stored procedure scripts from " + location
            + " into " + schemaName);
        for (File script : scripts) {
            runScript(connection, script);
        }
    }

    /**
     * Arrays.sort orders each folder's entries by path, so files and subfolders interleave by
     * name: a.sql, b/x.sql, c.sql. The .sql check ignores case.
     */
    private static void collectScripts(File folder, List<File> scripts) {
        File[] files = folder.listFiles();
        // listFiles returns null on an I/O error; that folder is then treated as empty.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collectScripts(file, scripts);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".sql")) {
                scripts.add(file);
            }
        }
    }

    private void runScript(Connection conn, File script) throws IOException, SQLException {
        log(Level.INFO, "Running " + script.getPath());
        for (String sql : readStatements(script)) {
            if (sql.startsWith("@")) {
                // Both "@x.sql" and "@@x.sql" resolve against the calling script's folder unless
                // the path is absolute: "@@sub/y.sql" in /s/main.sql runs /s/sub/y.sql.
                String nested = sql.substring(sql.startsWith("@@") ? 2 : 1).trim();
                File nestedScript = new File(nested).isAbsolute() ? new File(nested)
                        : new File(script.getAbsoluteFile().getParentFile(), nested);
                runScript(conn, nestedScript);
                continue;
            }
            // Each statement gets its own Statement, which is closed after use even when it fails.
            try (Statement statement = conn.createStatement()) {
                statement.execute(sql);
            } catch (SQLException e) {
                log(Level.SEVERE, "Statement of " + script.getName() + " failed : " + sql);
                throw e;
            }
        }
    }

    /**
     * The statements of the script, in order; nested script calls come back as "@file".
     */
    static List<String> readStatements(File script) throws IOException {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean block = false;
        boolean comment = false;
        try (BufferedReader in = new BufferedReader(new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                String trimmed = line.trim();
                if (comment) {
                    comment = !trimmed.contains("*/");
                    continue;
                }
                if (current.length() == 0) {
                    // These checks apply only between statements; a "--" line inside a statement
                    // stays in its SQL text.
                    if (trimmed.isEmpty() || trimmed.startsWith("--") || isSkipped(trimmed)) {
                        continue;
                    }
                    if (trimmed.startsWith("/*") && (!trimmed.contains("*/") || trimmed.endsWith("*/"))) {
                        comment = !trimmed.contains("*/");
                        continue;
                    }
                    if (trimmed.startsWith("@")) {
                        // "@x.sql;" becomes "@x.sql".
                        statements.add(trimmed.endsWith(";") ? trimmed.substring(0, trimmed.length() - 1) : trimmed);
                        continue;
                    }
                    // Decided from the statement's first line only: "CREATE OR REPLACE PACKAGE
                    // BODY p AS" opens a block.
                    block = isBlockStart(trimmed);
                }
                // A lone slash ends the pending text and keeps its semicolon, since PL/SQL needs
                // its final "END;". After a plain statement already ended by ';', the buffer is
                // empty and nothing is added.
                if (trimmed.equals("/")) {
                    add(statements, current, false);
                    block = false;
                    continue;
                }
                current.append(line).append('\n');
                // "UPDATE t SET a = 1" followed by "WHERE b = 2;" becomes one two-line statement,
                // with the ';' stripped.
                if (!block && trimmed.endsWith(";")) {
                    add(statements, current, true);
                }
            }
        }
        // Text left unterminated at the end of the file is still run; inside a block it keeps its
        // semicolon.
        add(statements, current, !block);
        return statements;
    }

    private static void add(List<String> statements, StringBuilder current, boolean stripSemicolon) {
        String sql = current.toString().trim();
        current.setLength(0);
        if (stripSemicolon && sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1).trim();
        }
        if (!sql.isEmpty()) {
            statements.add(sql);
        }
    }

    private static boolean isSkipped(String line) {
        // Only the first whitespace-separated token decides.
        String first = line.split("\\s+")[0].toUpperCase(Locale.ROOT);
        for (String skipped : SKIPPED) {
            if (first.equals(skipped)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlockStart(String line) {
        // ';' is treated as a space, so a keyword written directly before a semicolon still
        // compares equal.
        String[] words = line.toUpperCase(Locale.ROOT).replace(';', ' ').split("\\s+");
        if (words[0].equals("DECLARE") || words[0].equals("BEGIN")) {
            return true;
        }
        if (!words[0].equals("CREATE")) {
            return false;
        }
        int i = 1;
        // "CREATE OR REPLACE EDITIONABLE PROCEDURE p" moves i to 3, then to 4, and finds
        // PROCEDURE, so it is a block; "CREATE TABLE t" is not.
        if (words.length > 2 && words[1].equals("OR") && words[2].equals("REPLACE")) {
            i = 3;
        }
        if (i < words.length && (words[i].equals("EDITIONABLE") || words[i].equals("NONEDITIONABLE"))) {
            i++;
        }
        return i < words.length && Arrays.asList(BLOCK_TYPES).contains(words[i]);
    }

    /**
     * With a null logger, all progress and failure messages are dropped.
     */
    private void log(Level level, String message) {
        if (logger != null) {
            logger.log(level, message);
        }
    }
}

/*
 * Writes small port files into a fresh temporary folder and checks how INIFileReaderUtilities
 * parses them. Values are looked up by section and key, unknown sections and malformed headers are
 * rejected, and lines before the first section are tolerated.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import oracle.iam.OIMPostConfigManager.exceptions.InvalidIniFileException;
import oracle.iam.OIMPostConfigManager.exceptions.InvalidSectionNameException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How the post-configuration reads the installation's port file (an INI file).
 */
class INIFileReaderUtilitiesTest {

    @TempDir
    Path dir;

    @Test
    void readsSectionsAndRefusesUnknownSectionsAndBrokenHeaders() throws Exception {
        // The file mixes a # comment line, spaces around key and value, and a blank line between
        // sections. The lookups expect trimmed keys and values, so " Farm Port No = 7001 " gives
        // "7001".
        Path ini = Files.writeString(dir.resolve("staticports.ini"),
                "# ports\n[FARM]\n Farm Port No = 7001 \n\n[OHS]\nOracle Http Server Main Port No=7777\n");
        INIFileReaderUtilities reader = new INIFileReaderUtilities(ini.toString());
        assertEquals("7001", reader.getPropertyValueForSection("FARM", "Farm Port No"));
        assertEquals("7777", reader.getPropertyValueForSection("OHS", "Oracle Http Server Main Port No"));
        assertThrows(InvalidSectionNameException.class, () -> reader.getPropertyValueForSection("OC4J", "Port"));

        // A header without its closing bracket makes the constructor itself throw, before any
        // lookup.
        Path broken = Files.writeString(dir.resolve("broken.ini"), "[FARM\nFarm Port No=7001\n");
        assertThrows(InvalidIniFileException.class, () -> new INIFileReaderUtilities(broken.toString()));
    }

    @Test
    void readsAFileWithEntriesBeforeTheFirstSection() throws Exception {
        // Version=2 and a line with no = come before [FARM], and the reader must still find FARM's
        // entry.
        Path ini = Files.writeString(dir.resolve("ports.ini"), "Version=2\nComment\n[FARM]\nFarm Port No=7001\n");
        INIFileReaderUtilities reader = new INIFileReaderUtilities(ini.toString());
        assertEquals("7001", reader.getPropertyValueForSection("FARM", "Farm Port No"));
    }
}

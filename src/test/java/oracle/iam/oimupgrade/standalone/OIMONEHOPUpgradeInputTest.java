package oracle.iam.oimupgrade.standalone;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The one-hop upgrade run from a folder without its input file stops with the name of that file,
 * before it asks for anything.
 */
class OIMONEHOPUpgradeInputTest {

    @Test
    void withoutItsInputFileItNamesIt() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The working folder has no oim_upgrade_input.properties, so main throws before asking
            // for any input.
            assertThrows(FileNotFoundException.class, () -> OIMONEHOPUpgrade.main(new String[0]));
        } finally {
            System.setOut(out);
        }
        // The printed message names the missing file.
        assertTrue(printed.toString().contains("error occured while reading input properties from oim_upgrade_input.properties"),
                   printed.toString());
    }
}

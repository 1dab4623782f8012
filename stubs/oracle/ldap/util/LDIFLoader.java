// Stand-in for the LDAP utilities' LDIFLoader: applies an LDIF file (add, modify, delete records) to a directory, with %NAME% substitution.
package oracle.ldap.util;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

public class LDIFLoader {

    private final DirContext ctx;
    private final String fileName;
    private final Vector<String> substitutions;

    public LDIFLoader(DirContext ctx, String fileName, Vector<String> substitutions) {
        this.ctx = ctx;
        this.fileName = fileName;
        this.substitutions = substitutions;
    }

    public void load(boolean ignoreError, PrintStream out) throws UtilException {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UtilException("Cannot read " + fileName + ": " + e.getMessage(), null);
        }
        for (int i = 0; substitutions != null && i + 1 < substitutions.size(); i += 2) {
            String value = substitutions.get(i + 1);
            text = text.replace("%" + substitutions.get(i) + "%", value == null ? "" : value);
        }
        for (String record : text.replace("\r\n", "\n").replaceAll("\n ", "").split("\n\\s*\n")) {
            List<String[]> lines = new ArrayList<String[]>();
            for (String line : record.split("\n")) {
                int colon = line.indexOf(':');
                if (line.isEmpty() || line.startsWith("#") || colon < 0) {
                    continue;
                }
                String value = line.substring(colon + 1);
                value = value.startsWith(":") ? new String(Base64.getDecoder().decode(value.substring(1).trim()), StandardCharsets.UTF_8) : value.trim();
                lines.add(new String[] {line.substring(0, colon).trim(), value});
            }
            if (lines.isEmpty() || !lines.get(0)[0].equalsIgnoreCase("dn")) {
                continue;
            }
            try {
                apply(lines);
                if (out != null) {
                    out.println("Loaded " + lines.get(0)[1]);
                }
            } catch (NamingException e) {
                if (!ignoreError) {
                    throw new UtilException(lines.get(0)[1] + ": " + e.getMessage(), e);
                }
                if (out != null) {
                    out.println("Ignored " + lines.get(0)[1] + ": " + e.getMessage());
                }
            }
        }
    }

    private void apply(List<String[]> lines) throws NamingException {
        String dn = lines.get(0)[1];
        String changeType = lines.size() > 1 && lines.get(1)[0].equalsIgnoreCase("changetype") ? lines.get(1)[1].toLowerCase() : "add";
        int start = lines.size() > 1 && lines.get(1)[0].equalsIgnoreCase("changetype") ? 2 : 1;
        if (changeType.equals("delete")) {
            ctx.destroySubcontext(dn);
        } else if (changeType.equals("modify")) {
            List<ModificationItem> mods = new ArrayList<ModificationItem>();
            Attribute attr = null;
            for (String[] line : lines.subList(start, lines.size())) {
                String key = line[0].toLowerCase();
                if (key.equals("add") || key.equals("replace") || key.equals("delete")) {
                    int op = key.equals("add") ? DirContext.ADD_ATTRIBUTE : key.equals("replace") ? DirContext.REPLACE_ATTRIBUTE : DirContext.REMOVE_ATTRIBUTE;
                    attr = new BasicAttribute(line[1]);
                    mods.add(new ModificationItem(op, attr));
                } else if (attr != null) {
                    attr.add(line[1]);
                }
            }
            ctx.modifyAttributes(dn, mods.toArray(new ModificationItem[0]));
        } else {
            BasicAttributes attrs = new BasicAttributes(true);
            for (String[] line : lines.subList(start, lines.size())) {
                Attribute attr = attrs.get(line[0]);
                if (attr == null) {
                    attrs.put(attr = new BasicAttribute(line[0]));
                }
                attr.add(line[1]);
            }
            ctx.createSubcontext(dn, attrs).close();
        }
    }
}

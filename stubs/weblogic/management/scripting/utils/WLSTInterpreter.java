// Stand-in for the application server's scripting interpreter (WLST): a plain Jython interpreter with the offline domain
// commands readDomain, addTemplate, updateDomain, closeDomain and exit. A domain is a folder holding config/config.xml;
// updating it writes the files of the added templates (jars) into it, all but their META-INF/, and lists each template
// in the domain's init-info/domain-info.xml. The online commands (connect, edit, deploy, ...) need the server.
package weblogic.management.scripting.utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.python.util.InteractiveInterpreter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Here exit() is bound to closeDomain, so it only forgets the read domain and its queued templates
 * and leaves the interpreter running, unlike exit() in WLST, which ends the scripting session.
 */
public class WLSTInterpreter extends InteractiveInterpreter {

    private File domain;
    private final List<File> templates = new ArrayList<File>();

    public WLSTInterpreter() {
        super();
        set("_wlst", this);
        exec("def readDomain(domainDir): _wlst.readDomain(domainDir)\n"
             + "def addTemplate(templateJar): _wlst.addTemplate(templateJar)\n"
             + "def updateDomain(): _wlst.updateDomain()\n"
             + "def closeDomain(): _wlst.closeDomain()\n"
             + "def exit(): _wlst.closeDomain()\n");
    }

    public void readDomain(String domainDir) {
        File dir = new File(domainDir);
        if (!new File(dir, "config" + File.separator + "config.xml").isFile()) {
            throw new IllegalArgumentException("No domain at " + domainDir + " (no config/config.xml)");
        }
        domain = dir;
        templates.clear();
    }

    public void addTemplate(String templateJar) {
        File jar = new File(templateJar);
        if (domain == null) {
            throw new IllegalStateException("No domain is read");
        }
        if (!jar.isFile()) {
            throw new IllegalArgumentException("No template " + templateJar);
        }
        templates.add(jar);
    }

    public void updateDomain() throws Exception {
        if (domain == null) {
            throw new IllegalStateException("No domain is read");
        }
        for (File jar : templates) {
            try (ZipFile zip = new ZipFile(jar)) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    ZipEntry entry = e.nextElement();
                    File target = new File(domain, entry.getName());
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            recordTemplate(jar);
        }
        templates.clear();
    }

    public void closeDomain() {
        domain = null;
        templates.clear();
    }

    private void recordTemplate(File jar) throws Exception {
        File info = new File(domain, "init-info" + File.separator + "domain-info.xml");
        Document doc;
        if (info.isFile()) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(info);
        } else {
            info.getParentFile().mkdirs();
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("domain-info"));
        }
        Element template = doc.createElement("template-info");
        template.setAttribute("name", jar.getName());
        template.setAttribute("location", jar.getAbsolutePath());
        doc.getDocumentElement().appendChild(template);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(info));
    }
}

/*
 * Runs a request template through a full export and import on the running program to show that its
 * organization restrictions travel by name. A deployer user logs in, creates a template restricted
 * to two new organizations by key, and exports it. The template is then deleted and the
 * organizations get new keys, so the same database stands for another one. Importing the exported
 * XML must leave the template restricted to the new keys.
 */
package oracle.iam.request.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import Thor.API.Operations.tcExportOperationsIntf;
import Thor.API.Operations.tcImportOperationsIntf;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.request.api.RequestTemplateService;
import oracle.iam.request.vo.RequestTemplate;

import org.junit.jupiter.api.Test;

/**
 * A request template exported in a deployment document and imported into a database where its
 * organizations have other keys keeps them by name, through the import's post-import handler of
 * request templates.
 */
class RequestTemplateExportTest {

    @Test
    void anImportedTemplateRestrictsTheOrganizationsOfTheSameName() throws Exception {
        OIMServerSupport.start();
        OIMServerSupport.execute("insert into usr (usr_key, usr_login, usr_password, usr_status, usr_rowver, act_key) values (3121, 'T31DEPLOYER', 'Welcome31', 'Active', HEXTORAW('0000000000000000'), 2)");
        OIMServerSupport.execute("insert into act (act_key, act_name) values (3122, 'T31 Sales')");
        OIMServerSupport.execute("insert into act (act_key, act_name) values (3123, 'T31 Ops')");
        OIMClient client = new OIMClient(new Hashtable<String, String>());
        client.login("T31DEPLOYER", "Welcome31".toCharArray());
        try {
            RequestTemplateService templates = client.getService(RequestTemplateService.class);
            RequestTemplate template = new RequestTemplate();
            template.setTemplateName("T31 Regional Roles");
            // The template is stored with organization keys 3122 and 3123, not with names.
            template.setTemplateData(data("3122", "3123"));
            templates.createTemplate(template);
            tcExportOperationsIntf export = client.getService(tcExportOperationsIntf.class);
            Collection selected = export.findObjects("RequestTemplate", "T31*");
            String xml = export.getExportXML(selected, "templates");
            // The export must name T31 Ops; the template data sits escaped inside the export XML,
            // so the brackets around the value appear as entities.
            assertTrue(xml.contains("&gt;T31 Ops&lt;"), xml);

            // another database: the template is not there, its organizations have other keys
            templates.deleteTemplate(template.getTemplateKey(), null);
            // Moves the organizations to keys 3132 and 3133, so only their names, as carried in
            // the export, still match them.
            OIMServerSupport.execute("update act set act_key = act_key + 10 where act_key in (3122, 3123)");
            tcImportOperationsIntf importer = client.getService(tcImportOperationsIntf.class);
            // The import runs under the importer's lock, and close is in the finally so the
            // importer is closed even when the import throws.
            importer.acquireLock(true);
            try {
                importer.performImport(importer.addXMLFile("templates.xml", xml));
            } finally {
                importer.close();
            }

            // The post-import handler must have turned the names back into the new keys, in the
            // order they were exported.
            assertEquals(List.of("3132", "3133"), templates.getTemplate("T31 Regional Roles").getRequestTemplateData()
                    .getEntityTypes().getEntityType().get(0).getAttributeRestrictions().getAttribute().get(0).getValues());
        } finally {
            client.logout();
        }
    }

    /**
     * Builds template data with one Role entity type that restricts the Organization attribute to
     * the given values in order; the values are appended as they are, without escaping.
     */
    private static String data(String... organizations) {
        StringBuilder xml = new StringBuilder("<request-template-data name='T31 Regional Roles'><entity-types>"
                + "<entity-type name='Role'><attribute-restrictions><attribute name='Organization'>");
        for (String organization : organizations) {
            xml.append("<value>").append(organization).append("</value>");
        }
        return xml.append("</attribute></attribute-restrictions></entity-type></entity-types></request-template-data>").toString();
    }
}

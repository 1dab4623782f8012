/*
 * Keeps a request template's data as an XML string and converts it on demand:
 * getRequestTemplateData unmarshals the string into a RequestTemplateData document, and
 * setRequestTemplateData marshals a document back into the string. Both build a fresh JAXB context
 * on each call, so the string is the only state they share. A document that is read out is a
 * separate object, and changes to it show only after it is set again.
 */
package oracle.iam.request.vo;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import oracle.iam.request.template.vo.RequestTemplateData;

/**
 * A request template (table REQUEST_TEMPLATE): its name and its data, the request-template-data
 * document restricting what requests raised with it may ask for.
 */
public class RequestTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long templateKey;
    private String templateName;
    private String templateData;

    public Long getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(Long templateKey) {
        this.templateKey = templateKey;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateData() {
        return templateData;
    }

    public void setTemplateData(String templateData) {
        this.templateData = templateData;
    }

    /**
     * The template data read into its document; null when the template has none.
     */
    public RequestTemplateData getRequestTemplateData() {
        // Blank or whitespace-only data counts as no template data and returns null, so an empty
        // string never reaches the unmarshaller.
        if (null == templateData || templateData.trim().length() == 0) {
            return null;
        }
        try {
            return (RequestTemplateData) context().createUnmarshaller().unmarshal(new StringReader(templateData));
        } catch (JAXBException e) {
            // Unreadable XML is rethrown unchecked with the template name, so callers need not
            // catch JAXBException.
            throw new IllegalStateException("The data of request template " + templateName + " cannot be read", e);
        }
    }

    /**
     * Writes the document as the template data.
     */
    public void setRequestTemplateData(RequestTemplateData data) {
        // A null document clears the data, so a later getRequestTemplateData returns null.
        if (null == data) {
            templateData = null;
            return;
        }
        try {
            StringWriter out = new StringWriter();
            context().createMarshaller().marshal(data, out);
            templateData = out.toString();
        } catch (JAXBException e) {
            throw new IllegalStateException("The data of request template " + templateName + " cannot be written", e);
        }
    }

    private static JAXBContext context() throws JAXBException {
        return JAXBContext.newInstance(RequestTemplateData.class);
    }
}

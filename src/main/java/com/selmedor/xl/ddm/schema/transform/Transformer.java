/*
 * Chains transformers from child to parent: transformXml runs this node's transform and passes the
 * result to its parent, so a document entering at a leaf goes through each ancestor up to the
 * root. setParent also adds the node to the parent's children set, which save walks to write
 * nested transformer elements with their accepted versions. The default two-argument transform
 * ignores the ISchemaFacade and calls the abstract one-argument transform.
 */
package com.selmedor.xl.ddm.schema.transform;

import com.selmedor.xl.ddm.engine.ISchemaFacade;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class Transformer {
	Transformer parent;
	/**
	 * These are HashSets, so save writes children and versions in no fixed order, and a repeated
	 * version is kept once.
	 */
	Collection children = new HashSet();
	Set versionsAllowed = new HashSet();
	
	public Transformer getParent() {
	    return parent;
	}
	
	public void setParent(Transformer parent) {
	    this.parent = parent;
	    if (parent != null) {
		parent.children.add(this);
	    }
	}
	
	public abstract Document transform(Document doc) throws Exception; 
	
	public abstract String getTransformerType();
	
	public abstract String getTransformerValue();
	
	public void addVersion(String version) {
	    versionsAllowed.add(version);
	}
	
	public Collection getChildren() {
	    return children;
	}
	
	public boolean canHandleVersion(String version) {
	    return (versionsAllowed.contains(version));
	}
	
	public Document transformXml(Document doc) throws Exception {
	    return transformXml(doc, null);
	}
	
	public Document transformXml(Document doc, ISchemaFacade schema) throws Exception {
	    Document newdoc = transform(doc, schema);
	    if (parent != null) {
		return parent.transformXml(newdoc, schema);
	    } else {
		return newdoc;
	    }
	}
	
	protected Document transform(Document doc, ISchemaFacade schemasvc) throws Exception {
	    try {
		return transform(doc);
	    }
	    catch (Exception e) {
		// The failure is printed and rethrown wrapped, so callers see the original exception as
		// the cause.
		e.printStackTrace();
		throw new Exception(e);
	    }
	}
	
	/**
	 * Each node must still have a parent when this runs, since getParentNode returns null for a
	 * detached node.
	 */
	public void removeNode(List<Node> removedNodes) {
		for(Node deletedN : removedNodes){
		       deletedN.getParentNode().removeChild(deletedN);
		}
	}
	
	public void save(PrintWriter out, String tab) {
	    out.println(tab+"<transformer "+getTransformerType()+"=\""+getTransformerValue()+"\">");
	    String newtab = tab+ "  ";
	    Iterator versions = versionsAllowed.iterator();
	    while (versions.hasNext()) {
		String ver = (String) versions.next();
		out.println(newtab + "<accepted-version version=\""+ ver +"\"/>");
	    }
	    Iterator childs = children.iterator();
	    while (childs.hasNext()) {
		Transformer child = (Transformer) childs.next();
		child.save(out, newtab);
	    }
	    out.println(tab+"</transformer>");
	}
}

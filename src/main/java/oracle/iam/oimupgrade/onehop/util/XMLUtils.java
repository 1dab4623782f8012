/*
 * Compares two XML files by turning each into a list of path-like strings and reporting the
 * strings that appear on only one side. Each string stands for one attribute that is not
 * whitelisted, or for one element whose only child is non-blank text. compareXMLFiles opens a
 * ".diff" file beside the first file, installs it as the shared outputWriter, and sets "name" as
 * the only key tag and key attribute. compareFiles parses both documents, flattens each root with
 * traverseBaseDoc, and prints both directions of the difference through print. The whitelists and
 * excluded paths must be set through their setters before compareXMLFiles runs.
 */
package oracle.iam.oimupgrade.onehop.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils {
	/**
	 * Sink used by print; while it is null, print writes to standard output only. compareFiles
	 * closes it when it finishes.
	 */
	BufferedWriter outputWriter = null;
	/**
	 * Local names of child elements whose text labels each ancestor step of a path;
	 * compareXMLFiles replaces any earlier value with ["name"].
	 */
	List<String>   keyTagNames;
	List<String> keyAttrNames;
	
	/**
	 * Local attribute names skipped entirely when paths are built.
	 */
	List<String> attWhiteList;	
	/**
	 * Local element names whose text value is skipped; attributes on those elements are still
	 * recorded.
	 */
	List<String> tagWhiteList;	
	/**
	 * Entries of the first list that equal or contain any of these strings are left out of the
	 * "missing from SECOND" output; the reverse direction is not filtered.
	 */
	List<String>  excludeAbsoluteXPATHList;
	

	public List<String> getExcludeAbsoluteXPATHList() {
		return excludeAbsoluteXPATHList;
	}


	public void setExcludeAbsoluteXPATHList(
			List<String> excludeAbsoluteXPATHList) {
		this.excludeAbsoluteXPATHList = excludeAbsoluteXPATHList;
	}


	/**
	 * Returns the count from compareFiles, or -1 when either path does not exist or an IOException
	 * occurs first. The elapsed time is printed in whole seconds through integer division, so 2500
	 * ms prints 2.
	 */
	public int compareXMLFiles(String file1, String file2) {

		int diffs = -1;
		long start = System.currentTimeMillis();
		File firstFile = new File(file1);
		File secondFile = new File(file2);
		
		BufferedWriter  out  = null;
		try {
			if (!firstFile.exists() || !secondFile.exists()) {
				System.out
						.println("Unable to read the files. Please check the files path is correct");
				return -1;
			}

			// For /data/a.xml and b.xml this gives /data/a.xml_b.xml.diff; the FileWriter opened
			// with false truncates any earlier diff.
			String filename = firstFile.getAbsoluteFile().getParent() + File.separator
					+ firstFile.getName() + "_" + secondFile.getName() + ".diff";
			File fileOut = new File(filename);
			fileOut.createNewFile();
			 out  = new BufferedWriter (new FileWriter(fileOut,
					false));
			setOutputWriter(out);
			
			List<String> keyTags = new ArrayList<String>();
			keyTags.add("name");
			setKeyTagNames(keyTags);
			
			List<String> keyAttrs = new ArrayList<String>();
			keyAttrs.add("name");
			setKeyAttrNames(keyAttrs);

			diffs = compareFiles(file1, file2);

		} catch (IOException e) {

			e.printStackTrace();
		}
		finally
		{
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		long end = System.currentTimeMillis();
		System.out.println("Total processing time :: " + ((end-start)/1000));
		return diffs;
	

	}

	/**
	 * Instance method, so it needs an XMLUtils object; it expects exactly two paths and otherwise
	 * prints a usage line and returns.
	 */
	public void main(String[] arg) {
		if (arg.length != 2) {
			System.out.println("Pl pass 2 files names to be compared...");
			return;
		}
		compareXMLFiles(arg[0], arg[1]);

		
	}

	private int compareFiles(String file1, String file2) {
		
		// Stays -1 when parsing or traversal throws an exception that reaches the catch below.
		int numberOfDiffs = -1;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// DTD validation and external DTD loading are turned off, so files that reference an
			// unavailable DTD still parse.
			dbFactory.setValidating(false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			// do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			Document firstDoc = dBuilder.parse(file1);

			List<String> firstFileExpressionLst = new ArrayList<String>();

			traverseBaseDoc(firstFileExpressionLst, firstDoc.getDocumentElement());

			Document secondDoc = dBuilder.parse(file2);

			List<String> secondFileExpressionLst = new ArrayList<String>();
			
			traverseBaseDoc(secondFileExpressionLst, 
					secondDoc.getDocumentElement());

			// The copies are taken first because removeAll below modifies firstFileExpressionLst,
			// and the reverse comparison needs both lists unchanged.
			List<String> firstFileExpressLstClone =  cloneList(firstFileExpressionLst);
			List<String> secondFileExpressLstClone =  cloneList(secondFileExpressionLst);
			
			// Leaves in the first list every entry that has no equal string anywhere in the second
			// list; repeated copies of such an entry all remain.
			boolean isChanged = firstFileExpressionLst.removeAll(secondFileExpressionLst);
			boolean isDiffPresent = false;
			numberOfDiffs = 0;
			if (firstFileExpressionLst.size() > 0) {
				isDiffPresent = true;
				print("\n\n");
				print("Diffs files:  FIRST: " + file1 + "   AND  SECOND: " + file2 );
				// The returned count is taken before excluded paths are filtered out, and entries
				// missing only from the first file never add to it; the result is 0 when the
				// first file has nothing the second lacks.
				numberOfDiffs = firstFileExpressionLst.size();
				print("Elements missing from SECOND FILE:");
				firstFileExpressionLst
						= removeExcludedXPATH(firstFileExpressionLst);
				Iterator<String> it = firstFileExpressionLst.iterator();
				while (it.hasNext()) {
					String data = it.next();
					print(data);
				}			
				

			}

			// Reverse direction, using the untouched copies: entries present only in the second
			// file. These are printed in full, with no exclusion filter applied.
			isChanged = secondFileExpressLstClone.removeAll(firstFileExpressLstClone);
			if (secondFileExpressLstClone.size() > 0) {
				if  (!isDiffPresent )
				{
					print("\n\n\n----------------------------------------------------------");
					print("Diffs files:  FIRST: " + file1 + " AND  SECOND:" + file2);
				}

				print("Elements missing from the FIRST file:");
				for (String data :secondFileExpressLstClone )
				{
					print (data);
				}
				
			}			

			outputWriter.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return numberOfDiffs;

	}
	
	/**
	 * Mutates the caller's list by first removing exact matches, then keeps only the entries that
	 * contain none of the exclusion strings. For example, an exclusion of "<config>" drops every
	 * line containing "<config>". With a null or empty exclusion list, or empty input, a copy of
	 * the input is returned.
	 */
	private  List<String> removeExcludedXPATH(List<String> firstFileExpressionLst) {
		List<String> newFilteredList = new ArrayList<String>();
		if (null != excludeAbsoluteXPATHList 
				&& excludeAbsoluteXPATHList.size() > 0 
				&& firstFileExpressionLst.size() >0)
		{
			firstFileExpressionLst.removeAll(excludeAbsoluteXPATHList);
			
				boolean exclude = false;
				for (String s:firstFileExpressionLst)
				{
					for (String excl :excludeAbsoluteXPATHList )
					{
						if (s.contains( excl))
						{
							exclude = true;
						}
					}
					
					if (!exclude)
					{
						newFilteredList.add(s);
					}
					exclude = false;

				}
		}
		else
		{
			// nothing to exclude, keep every entry
			newFilteredList.addAll(firstFileExpressionLst);
		}
		
		
		return newFilteredList;
	}


	/**
	 * Shallow copy into a new ArrayList; the strings themselves are shared.
	 */
	private List<String> cloneList(List<String> list) {
		List<String> clone = new ArrayList<String>(list.size());
		
		try {
			for(String item: list) {
				clone.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clone;
	}


	/**
	 * Depth-first walk that records the node's attributes in attribute-map order and then recurses
	 * into element children. A text value is recorded only when the element has exactly one child
	 * node and that child is text, so text mixed with elements or comments is never recorded.
	 * Duplicate paths are still added after being reported, and print keeps those reports out of
	 * the diff file.
	 */
	private void traverseBaseDoc(List<String> expressionList,
			Node node) {

		try {
			NodeList childList = node.getChildNodes();

			NamedNodeMap attributes = node.getAttributes();

			int numAttrs = attributes.getLength();
			for (int i = 0; i < numAttrs; i++) {
				Attr attr = (Attr) attributes.item(i);
				// check for attributes
				String expression = getXathExpressionForAttribute(node, attr);
				if (expression != null) {
					if (expressionList.contains(expression)) {
						print("duplicate entry for attribute expression"
								+ expression);
					}
					expressionList.add(expression);
				}

			}

			for (int i = 0; i < childList.getLength(); i++) {

				Node nodeChild = childList.item(i);
				if (nodeChild.getNodeType() == Node.ELEMENT_NODE) {
					traverseBaseDoc(expressionList,
							nodeChild);
				}

				// check for node Values
				if (nodeChild.getNodeType() == Node.TEXT_NODE
						&& childList.getLength() == 1) {
					String expression = getXathExpressionForNode(node);
					if (expression != null) {
						if (expressionList.contains(expression)) {
							print("duplicate entry for attribute expression"
									+ expression);
						}
						expressionList.add(expression);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the string by prepending text, from the element outward through each element
	 * ancestor. For <a><name>x</name><b>v</b></a>, element b gives "    Node Value: <a> (name=x)
	 * <b>v</b>", because a has a "name" child whose text labels that step. Returns null for
	 * whitelisted tags, and for text that is only whitespace after printing "Removing empty node".
	 */
	private String getXathExpressionForNode(Node node) {
		String value = node.getFirstChild().getNodeValue();
		// get parent node
		Node parent = node;
		if (isIgnorableTag(getLocalNodeName (node.getNodeName()))) {
			return null;
		}
		if (value != null && !value.matches("\\s*")) {
			StringBuilder expression = new StringBuilder();

			expression.insert(0, ">");
			expression.insert(0, getLocalNodeName (node.getNodeName()));
			expression.insert(0, "</");
			expression.insert(0, value);
			expression.insert(0, ">");
			expression.insert(0, getLocalNodeName (node.getNodeName()));
			expression.insert(0, "<");
			// The loop stops at the Document node, since that node is not an element, so the root
			// element is the last step added.
			while ((parent = parent.getParentNode()) != null
					&& parent.getNodeType() == Node.ELEMENT_NODE) {
				if (keyTagNames != null && keyTagNames.size() > 0) {
					NodeList childList = parent.getChildNodes();

					for (int i = 0; i < childList.getLength(); i++) {

						Node nodeChild = childList.item(i);
						String uniqueKeyTag = getLocalNodeName (nodeChild.getNodeName());
						if (keyTagNames.contains(uniqueKeyTag)) {
							// chek if it is name
							NodeList nameNodeChildList = nodeChild
									.getChildNodes();
							for (int j = 0; j < nameNodeChildList.getLength(); j++) {
								Node nameNodeChild = nameNodeChildList.item(j);
								if (nameNodeChild.getNodeType() == Node.TEXT_NODE) {
									String nameNodeValue = null;
									nameNodeValue = nameNodeChild
											.getNodeValue();

									expression.insert(0, ") ");
									expression.insert(0, nameNodeValue);
									expression.insert(0, "=");
									expression.insert(0, uniqueKeyTag);
									expression.insert(0, "(");

								}

							}
						}
					}
				}
				expression.insert(0, "> ");
				expression.insert(0, getLocalNodeName (parent.getNodeName()));
				expression.insert(0, "<");

			}

			expression.insert(0, "    Node Value: ");

			return expression.toString();

		} else {
			print("Removing empty node : "
					+ getLocalNodeName (node.getNodeName()));

			return null;
		}
	}

	/**
	 * Returns null for whitelisted attribute names. Otherwise the element step carries every key
	 * attribute, and ancestors are prefixed as in getXathExpressionForNode. For type="x" on <role
	 * name="admin"> inside <roles>, the result is "    Node Attribute:<roles> <role name="admin" [
	 * missing: type="x" ] >"; the name attribute itself also produces its own line, labelled the
	 * same way.
	 */
	private String getXathExpressionForAttribute(Node node, Attr attr) {

		// get parent node
		Node parent = node;

		// ignore the attrs in whitelist
		String attrName = getLocalNodeName (attr.getName());
		boolean isWhiteListAtt = isIgnorableAttr(attrName);
		if (isWhiteListAtt) {
			return null;
		}
		String attrValue = attr.getNodeValue();
		StringBuilder expression = new StringBuilder();

		// add attribute
		expression.insert(0, ">");
		expression.insert(0, "\" ] ");
		expression.insert(0, attrValue);
		expression.insert(0, "=\"");
		expression.insert(0, attrName);
		expression.insert(0, " missing: ");
		expression.insert(0, " [ ");
		if (keyAttrNames != null && keyAttrNames.size() > 0) {
			NamedNodeMap attributes = node.getAttributes();
			int numAttrs = attributes.getLength();
			for (int i = 0; i < numAttrs; i++) {
				Attr at = (Attr) attributes.item(i);
				if (keyAttrNames.contains(getLocalNodeName (at.getName()))) {
					// add details
					String atName = getLocalNodeName (at.getName());
					String atValue = at.getNodeValue();
					expression.insert(0, "\"");
					expression.insert(0, atValue);
					expression.insert(0, "=\"");
					expression.insert(0, atName);
				}

			}
		}

		expression.insert(0, getLocalNodeName (node.getNodeName()) + " ");
		expression.insert(0, "<");

		while ((parent = parent.getParentNode()) != null
				&& parent.getNodeType() == Node.ELEMENT_NODE) {
			if (keyTagNames != null && keyTagNames.size() > 0) {
				NodeList childList = parent.getChildNodes();

				for (int i = 0; i < childList.getLength(); i++) {

					Node nodeChild = childList.item(i);
					String uniqueKeyTag = getLocalNodeName (nodeChild.getNodeName());
					if (keyTagNames.contains(uniqueKeyTag)) {
						// chek if it is name
						NodeList nameNodeChildList = nodeChild.getChildNodes();
						for (int j = 0; j < nameNodeChildList.getLength(); j++) {
							Node nameNodeChild = nameNodeChildList.item(j);
							if (nameNodeChild.getNodeType() == Node.TEXT_NODE) {
								String nameNodeValue = null;
								nameNodeValue = nameNodeChild.getNodeValue();

								expression.insert(0, ") ");
								expression.insert(0, nameNodeValue);
								expression.insert(0, "=");
								expression.insert(0, uniqueKeyTag);
								expression.insert(0, "(");

							}

						}
					}
				}
			}
			expression.insert(0, "> ");
			expression.insert(0, getLocalNodeName (parent.getNodeName()));
			expression.insert(0, "<");

		}

		expression.insert(0, "    Node Attribute:");

		return expression.toString();
	}

	private boolean isIgnorableAttr(String attName) {
		boolean isIgnorable = false;
		// The match is an exact comparison on the local name, so "ns:id" is matched by a whitelist
		// entry of "id".
		if (getAttWhiteList() != null && getAttWhiteList().contains(attName)) {
			isIgnorable = true;
		}

		return isIgnorable;
	}

	private boolean isIgnorableTag(String tagName) {
		boolean isIgnorable = false;
		if (getTagWhiteList() != null && getTagWhiteList().contains(tagName)) {
			isIgnorable = true;
		}

		return isIgnorable;
	}

	private void print(String data) {
		try {
			// Lines containing "duplicate" go only to standard output; everything else also goes
			// to the diff file while a writer is set.
			if (outputWriter != null && data.contains("duplicate") == false) {
				outputWriter.write(data + "\n");
			}
			System.out.println(data);
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	public void setOutputWriter(BufferedWriter outputWriter) {
		this.outputWriter = outputWriter;
	}

	public BufferedWriter getOutputWriter() {
		return outputWriter;
	}

	public void setKeyTagNames(List<String> keyTagNames) {
		this.keyTagNames = keyTagNames;
	}

	public List<String> getKeyTagNames() {
		return keyTagNames;
	}

	public void setKeyAttrNames(List<String> keyAttrNames) {
		this.keyAttrNames = keyAttrNames;
	}

	public List<String> getKeyAttrNames() {
		return keyAttrNames;
	}


	/**
	 * Drops everything up to and including the first colon when that colon is not at index 0, so
	 * "ns:tag" becomes "tag". ":tag", names without a colon, and null are returned unchanged.
	 */
	public String getLocalNodeName (String nodeName)
	{
		String lName = nodeName;
		if (nodeName != null && nodeName.indexOf(":") > 0)
		{
			lName = nodeName.substring(nodeName.indexOf(":") +1 ,nodeName.length());
			
		}
		return lName;
	}


	public void setAttWhiteList(List<String> attWhiteList) {
		this.attWhiteList = attWhiteList;
	}


	public List<String> getAttWhiteList() {
		return attWhiteList;
	}


	public void setTagWhiteList(List<String> tagWhiteList) {
		this.tagWhiteList = tagWhiteList;
	}


	public List<String> getTagWhiteList() {
		return tagWhiteList;
	}
}

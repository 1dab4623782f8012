/*
 * Implements DMImportOperation with two single-instance hooks that do nothing and a list-based
 * post-import hook that prints each imported root instance to standard output. For each root it
 * prints the table name, state, unique identifier and display value, plus every attribute's column
 * name with its old and new values. It then prints the same kind of details for each direct parent
 * and each direct child. Only one level of parents and children is printed; the method does not
 * recurse further.
 */
package com.selmedor.xl.ddm.engine.repository.impl;

import com.selmedor.xl.ddm.engine.repository.intf.AttributeDataInstanceIntf;
import com.selmedor.xl.ddm.engine.repository.intf.DMImportOperation;
import com.selmedor.xl.ddm.engine.repository.intf.ICache;
import com.selmedor.xl.ddm.engine.repository.intf.SchemaInstanceIntf;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class PostImportImpl implements DMImportOperation {

	/**
	 * Empty hook: nothing runs after a single instance is imported.
	 */
	@Override
	public void postImport(SchemaInstanceIntf schemaInstance, ICache cache) {
		
	}

	/**
	 * Empty hook: nothing runs before a single instance is imported.
	 */
	@Override
	public void preImport(SchemaInstanceIntf schemaInstance, ICache cache) {
		
	}

	/**
	 * The list must not be null, because its size is read first; an empty list prints only the
	 * size line.
	 */
	@Override
	public void postImport(List<SchemaInstanceIntf> SchemaInstanceIntfList,
			ICache cache, Document xmlDoc) {
		 System.out.println("Printing Size of the list-->"+SchemaInstanceIntfList.size());
		 Iterator<SchemaInstanceIntf> inIterator =  SchemaInstanceIntfList.iterator();
         while(inIterator.hasNext()){
	         SchemaInstanceIntf instanceIntf = inIterator.next();
		     System.out.println("Printing table name of RootObjects--->"+instanceIntf.getTableName());
		     System.out.println("Printing state of root Objects 2 meamn Insert and 3 means update-->"+instanceIntf.getState());
		     System.out.println("Printing UniqueIdentifier kind of primary key of root Objects-->"+instanceIntf.getUniqueIdentifier());
		     System.out.println("Printing DisplayValue which is the unique name in OIM tables of root Objects-->"+instanceIntf.getDisplayValue());
		     System.out
				.println("Started Printing Columns of root Objects-->");
		      System.out
				.println("**********************Columns of Root Object*********************************************************");
				Map<String, AttributeDataInstanceIntf> map = instanceIntf.getAttributeValueMap();
					// Walks the keys and looks each value up again, so column order follows the
					// map's key-set order and can differ between map types.
					Iterator iter = map.keySet().iterator();
					
					while (iter.hasNext()) {
						// The key itself is never printed, only the column name held in the value;
						// a key mapped to null would throw on getColumnName.
						AttributeDataInstanceIntf attributeDataInstanceIntf = map.get(iter.next());
						System.out.println("Printing Column name -->"
								+ attributeDataInstanceIntf.getColumnName()
								+ " Old Value is ->>" + attributeDataInstanceIntf.getValue()
								+ " new value is -->>"
								+ attributeDataInstanceIntf.getNewValue());
					}
				
			System.out.println("**********************Columns of root object end*********************************************************");
			System.out
					.println("%%%%%%%%%%%%%%%%%%%%%%%%%Parent begin%%%%%%%%%%%%%%%%%%%%%%%%%");
			System.out.println("Printing parent information of root object--->");
			// The parent list must be non-null; an empty one prints just the begin and end markers
			// around nothing.
			List<SchemaInstanceIntf> parent = instanceIntf.getParentList();
			Iterator<SchemaInstanceIntf> iter1 = parent.iterator();

			while (iter1.hasNext()) {
				System.out.println("Printing Parent root Objects -->");
				System.out
						.println("*******************************************************************************");
				
				SchemaInstanceIntf pare = iter1.next();

				System.out.println("	Printing table name of RootObjects parents--->"
							+ pare.getTableName());
				System.out
							.println("	Printing state of root Objects parents-->"
									+ pare.getState());
				System.out
							.println("	Printing UniqueIdentifier of root Objects parents-->"
									+ pare.getUniqueIdentifier());
				// Parents print a display value, while children below print a unique-value flag
				// instead.
				System.out.println("Printing DisplayValue of parent Objects-->"
									+ pare.getDisplayValue());
			
					System.out
							.println("*******************************Columns of parent of root object begin************************************************");
					// Same column dump as for the root, indented by two tabs to show nesting under
					// the parent.
					Map<String, AttributeDataInstanceIntf> mapparent = pare
							.getAttributeValueMap();
					Iterator iterchild = mapparent.keySet().iterator();

					while (iterchild.hasNext()) {

						AttributeDataInstanceIntf attributeDataInstanceIntf = mapparent.get(iterchild.next());
						System.out
								.println("		Printing Column name -->"

										+ attributeDataInstanceIntf.getColumnName()
										+ " Old Value is ->>"

										+ attributeDataInstanceIntf.getValue()
										+ " new value is -->>"

										+ attributeDataInstanceIntf.getNewValue());

					}
			
				System.out
						.println("*******************************Columns of parent of root object ends************************************************");

			}
			

			System.out
					.println("%%%%%%%%%%%%%%%%%%%%%%%%%Parent End%%%%%%%%%%%%%%%%%%%%%%%%%");
			System.out.println("##############Children begin##################");
			System.out.println("Printing Children for the root object--->");

			// Like the parent list, this list must be non-null, and each child is printed without
			// its own parents or children.
			List<SchemaInstanceIntf> children = instanceIntf
					.getChildrenList();

			Iterator<SchemaInstanceIntf> iter2 = children.iterator();
			while (iter2.hasNext()) {
				SchemaInstanceIntf child = iter2.next();
				System.out.println("	Printing table name of RootObjects--->"
								+ child.getTableName());
				System.out
							.println("	Printing state of root Objects-->"
									+ child.getState());
				System.out
							.println("	Printing UniqueIdentifier of root Objects-->"
									+ child.getUniqueIdentifier());
				// Only children report whether their unique value or id is present.
				System.out.println("	Printing if UniqueIdentifier of child Object is present or not-->"+child.isUniqueValueOrIdPresent());
				System.out
							.println("*******************************printing children columns begin************************************************");
					Map<String, AttributeDataInstanceIntf> mapchild = child.getAttributeValueMap();
					Iterator iterchild = mapchild.keySet().iterator();

					while (iterchild.hasNext()) {

						AttributeDataInstanceIntf attributeDataInstanceIntf = mapchild.get(iterchild.next());
						System.out
								.println("		Printing Column name -->"

										+ attributeDataInstanceIntf.getColumnName()
										+ " Old Value is ->>"

										+ attributeDataInstanceIntf.getValue()
										+ " new value is -->>"

										+ attributeDataInstanceIntf.getNewValue());


					}
				
				System.out
						.println("*******************************printing children columns ends************************************************");
				}

			// Closes this root's block before the outer loop moves on to the next root instance.
			System.out.println("##############Children End##################");
			
         }
	}
}

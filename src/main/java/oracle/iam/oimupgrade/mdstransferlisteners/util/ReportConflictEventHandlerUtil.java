package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import oracle.iam.kernel.jaxb.EventHandlerType;
import oracle.iam.kernel.jaxb.EventHandlerWithSyncTxStageType;
import oracle.iam.kernel.jaxb.Eventhandlers;
import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

/**
 * ReportConflictEventHandlerUtil Class reports target Eventhandlers that have no match in the source.
 * 
 */
public class ReportConflictEventHandlerUtil {

	private static String msg = "";

	/**
	 * Compare two EventHandler documents and write the conflicts to a report file.
	 * 
	 * @param sourceDoc
	 * @param targetDoc
	 * @param fileName
	 * @param reportdir 
	 * @throws OIMUpgradeException 
	 */
	public static void createConflictReport(Document sourceDoc, 
			Document targetDoc, 
			String fileName, 
			String reportdir) throws OIMUpgradeException 
	{
			
			// A bad file name or report directory is only printed; processing goes on and any
			// failure appears later when the report is written.
			if(fileName==null ||(fileName!=null && fileName.equals(""))){
				System.out.println("File Name is not correct");
				
			}
			if(reportdir == null || (reportdir!=null && reportdir.equals(""))){
				System.out.println("Report Directory is not correct");
			}
			
			List sourceEventHandlerList = new EventHandlerUtil(sourceDoc).getListEventHandlers();
			List targetEventHandlerList = new EventHandlerUtil(targetDoc).getListEventHandlers();
			List conflictedEventHandlerList = null;
			if(sourceEventHandlerList != null)
			{
				// An empty list is turned into null so that the branches below need to handle only
				// null.
				if(sourceEventHandlerList != null && sourceEventHandlerList.size() == 0)
					sourceEventHandlerList = null;
			}
			if(targetEventHandlerList != null)
			{
				if(targetEventHandlerList != null && targetEventHandlerList.size() == 0)
					targetEventHandlerList = null;
					
			}
			// With no source handlers every target handler counts as a conflict; with no target
			// handlers the conflict list stays null and no report is written.
			if(sourceEventHandlerList == null)
			{
				conflictedEventHandlerList = targetEventHandlerList;
				System.out.println("Coping all target as source are null");
			}		
			else
			{
			
				if (targetEventHandlerList == null)
				{
					System.out.println("No target EventHandler found assuming all sounce are new ");
				}
				else
				{				
					conflictedEventHandlerList = getConflictedEventHandlers(sourceEventHandlerList,targetEventHandlerList);
				}			
								
			
			
		}
		
			try {
				// A report file is written only when at least one conflict exists.
				if(conflictedEventHandlerList == null || (conflictedEventHandlerList != null && conflictedEventHandlerList.size() == 0)){
				
					System.out.println("No Conflict found in file "+ fileName);
				}
				else
				{
				
					//write the code to report conflicts.
					writeConflictInReport(conflictedEventHandlerList, reportdir,fileName);
					
					
				}
			} catch (JAXBException e) {
				msg="Problem with marsaling eventhandeles in report file";
				throw new OIMUpgradeException(msg, e);
			} catch (FileNotFoundException e) {
				msg="Problem with report file creation";
				throw new OIMUpgradeException(msg, e); 
			}
		       
		 		
	}

	/**
	 * @param sourceEventHandlerList
	 * @param targetEventHandlerList
	 * @return target EventHandlers that have no matching source EventHandler
	 */
	private static List getConflictedEventHandlers(List sourceEventHandlerList, List targetEventHandlerList) 
	{
		List conflictedEventHandlerList = new ArrayList();
		//----- Comparison logic start here single EventHandler to single EventHandler
		Object obj;
		// Only JAXBElement entries whose value is an EventHandlerType are compared; any other
		// entry is skipped and never reported.
		for (ListIterator iter = targetEventHandlerList.listIterator(); iter.hasNext();)
		{
			obj = iter.next();
			if(obj instanceof JAXBElement)
			{
				JAXBElement j = (JAXBElement)obj;
				String targetLocalPartName = j.getName().getLocalPart();
				System.out.println("Target Local Part -- >"+j.getName().getLocalPart());
		  
					if(j.getValue() instanceof EventHandlerType)
					{
						EventHandlerType eventHandler =(EventHandlerType)j.getValue();
			  
						System.out.println("**********************************************************");
						// A target handler is reported only when no source handler matches it.
						boolean isPresentDW = reportConflict(sourceEventHandlerList,eventHandler,targetLocalPartName);
						System.out.println("conflict -->"+isPresentDW);
						System.out.println("**********************************************************");
						if(!isPresentDW)
						{
							conflictedEventHandlerList.add(j);
						}
				
					}
				}
		}
		return conflictedEventHandlerList;
	}

	/**
	 * Check whether the target EventHandler has a matching source EventHandler.
	 * 
	 * @param sourceEventHandlerList List
	 * @param targetEventHandler EventHandlerType
	 * @param targetLocalPartName String
	 * @return boolean 
	 */
	private static boolean reportConflict(List sourceEventHandlerList,
			EventHandlerType targetEventHandler,
			String targetLocalPartName)
	{
		
		// we will check for operation,entity type, class name and order of execution
		String operation = targetEventHandler.getOperation();
		String entityType = targetEventHandler.getEntityType();
		String order = targetEventHandler.getOrder();
		String classsName = targetEventHandler.getClazz();
		System.out.println("Target EventHandler -- >"+operation+" "+entityType+" "+order+" "+classsName);
		
		
		Object obj;
		// Source handlers are matched only against entries with the same element local name as the
		// target.
		for (ListIterator iter = sourceEventHandlerList.listIterator(); iter.hasNext();)
		{
			obj = iter.next();
			if(obj instanceof JAXBElement){
				JAXBElement j = (JAXBElement)obj;
				String sourceLocalPartName = j.getName().getLocalPart();
				System.out.println("Source Local Part Name -- >"+j.getName().getLocalPart());
		  
				if (sourceLocalPartName.equals(targetLocalPartName)){
					if(j.getValue() instanceof EventHandlerType){
						EventHandlerType sourceEventHandler =(EventHandlerType)j.getValue();
			  
						System.out.println("Source EventHandler -- >"+sourceEventHandler.getOperation()+" "+sourceEventHandler.getEntityType()+" "+sourceEventHandler.getOrder()+" "+sourceEventHandler.getClazz());
						
						
						//jus to be on safe side
						if (order == null || (order != null && order.equalsIgnoreCase("null")))
							order = "1";
						// A missing order, or the text "null", counts as "1" on both sides so such
						// handlers still match; this writes "1" into the source object itself.
						if (sourceEventHandler.getOrder() == null || (sourceEventHandler.getOrder() != null && sourceEventHandler.getOrder().equalsIgnoreCase("null")))
							sourceEventHandler.setOrder("1");
						
						
						
						// check for conflict
						if (sourceEventHandler.getOperation().equals(operation) && sourceEventHandler.getEntityType().equals(entityType) && 
								sourceEventHandler.getClazz().equals(classsName) && sourceEventHandler.getOrder().equals(order))
						{
							// For "action-handler" a match counts only when both handlers are
							// EventHandlerWithSyncTxStageType and their stages are equal.
							if (targetLocalPartName.equals("action-handler"))
							{
								//if data correct and intact it will be of type EventHandlerWithSyncTxStageType
								if ((targetEventHandler instanceof EventHandlerWithSyncTxStageType) && (sourceEventHandler instanceof EventHandlerWithSyncTxStageType))
								{
									String targetStage = ((EventHandlerWithSyncTxStageType)targetEventHandler).getStage().name();
									String sourceStage = ((EventHandlerWithSyncTxStageType)sourceEventHandler).getStage().name();
									if (!targetStage.equals(sourceStage)){
										continue;
									}
							
									return true;
								}
							}	
							else
							{
								return true;
							}
						}
					}
				}			 
		}
 	}
			
		//-------- Comparison logic ends here...........
		return false;
	}
	
	
	/**
	 * @param conflictedEventHandlerList
	 * @param reportdir 
	 * @param fileName 
	 * @throws JAXBException 
	 * @throws FileNotFoundException 
	 */
	private static void writeConflictInReport(List<Eventhandlers> conflictedEventHandlerList, String reportdir, String fileName) throws JAXBException, FileNotFoundException {
		EventHandlerUtil.marsalConflicts(conflictedEventHandlerList,reportdir, fileName);
	}

}

/*
 * Extends a WebLogic domain with a template by running a generated WLST script. main reads the OIM
 * home and the domain folder from the arguments, and the patch flag from dwps1upgrade.properties
 * in the working directory. Only when that flag equals "true" does it build the template jar path
 * under the OIM home and call patchDomain. patchDomain generates readDomain, addTemplate,
 * updateDomain, closeDomain and exit lines and executes them in the interpreter.
 */
package oracle.iam.oimupgrade.standalone;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.python.util.InteractiveInterpreter;

import weblogic.management.scripting.utils.WLSTInterpreter;

public class DWPS1PatchDomain 
{

	/**
	 * Static but created by the constructor, which also sets lineSeparator, so patchDWDomain needs
	 * an instance to have been built first.
	 */
	static InteractiveInterpreter interpreter = null ;
	public DWPS1PatchDomain()
	{
		interpreter = new WLSTInterpreter();
		lineSeparator = System.getProperty("line.separator");
	}
	private static String templateLocation="";
	private static String domainLocation="";
	private static String oimHomeDir="";
	private static String lineSeparator=null;

	private void patchDWDomain(String dwDomain, String dwtops1ExtendTemplate) 
	{
		//WLST works with single slash (/) as the path separator

		dwDomain = dwDomain.replace('\\', '/');
		dwtops1ExtendTemplate = dwtops1ExtendTemplate.replace('\\', '/');

		final StringBuffer buf = new StringBuffer();

		System.out.println("dwDomain : "+dwDomain);
		System.out.println("dwtops1ExtendTemplate : "+dwtops1ExtendTemplate);
		buf.append("readDomain('");
		buf.append(dwDomain);
		buf.append("')");
		buf.append(lineSeparator);

		buf.append("addTemplate('");
		buf.append(dwtops1ExtendTemplate);
		buf.append("')");
		buf.append(lineSeparator);

		buf.append("updateDomain()");
		buf.append(lineSeparator);

		buf.append("closeDomain()");
		buf.append(lineSeparator);

		buf.append("exit()");
		buf.append(lineSeparator);

		System.out.println("buffer : "+buf.toString());
		interpreter.exec(buf.toString());
	} 

	public void patchDomain(String dwDomain, String dwtops1ExtendTemplate) {
		System.out.println("about to extend domain");
		
		patchDWDomain(dwDomain, dwtops1ExtendTemplate);

		System.out.println("Domain patching completed");

	}

	public static void main(String[] args) 
	{

		// Needs at least two arguments, the OIM home and the domain location.
		if (args.length < 2) {
			System.out.println("Usage: DWPS1PatchDomain <OIM home> <domain folder>");
			return;
		}
		oimHomeDir=args[0];
		domainLocation=args[1];

		String oim_ps1_domainextension_patch = "false";

		System.out.println("oimHome directiry: "+oimHomeDir);
		System.out.println("domainlocation:"+domainLocation);
		Properties properties = new Properties();
		try 
		{
			properties.load(new FileInputStream("dwps1upgrade.properties"));
		} catch (IOException e) 
		{

			// A missing or unreadable properties file only prints the stack trace; the flag then
			// keeps its "false" default, so the domain is left unchanged.
			e.printStackTrace();
		}
		oim_ps1_domainextension_patch  = properties.getProperty("oim.ps1.domainextension.patch", oim_ps1_domainextension_patch);

		templateLocation=oimHomeDir+File.separator+"common"+File.separator+"templates"+File.separator+"applications"+File.separator+
				"oracle.oim_11.1.1.3.0_template_patch.jar";

		DWPS1PatchDomain domainPatcher=null;
		// The comparison is exact and case-sensitive, so a value such as "TRUE" or "yes" skips
		// patching.
		if(oim_ps1_domainextension_patch.equals("true"))
		{
			System.out.println("Patching domain...");
			domainPatcher = new DWPS1PatchDomain();
			domainPatcher.patchDomain(domainLocation, templateLocation);
		}





	}

}

/*
 * Reads an INI-style file or stream once, at construction, into named sections plus one flat
 * key/value map, then answers lookups from memory. Each constructor creates both maps and
 * immediately runs one of three parseFile variants, so an instance is fully populated before any
 * getter is called and is never re-read. Each variant walks the input line by line: a bracketed
 * line opens a new IniFileSection, and later key=value lines go into that section and also into
 * iniFileEntries. A key that appears in two sections keeps only the later value in the flat map.
 * The lookup methods read iniFileSectionMap, and the two map getters hand out the live maps rather
 * than copies.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.iam.OIMPostConfigManager.exceptions.InvalidIniFileException;
import oracle.iam.OIMPostConfigManager.exceptions.InvalidSectionNameException;

public class INIFileReaderUtilities 
{
	//Handle to the INI File...
	private File iniFile = null;

	//HashMap which stores all the section objects present in the INI File...	
	private HashMap<String, IniFileSection> iniFileSectionMap=null;
	
	//HashMap which stores all the key/value entries present in the INI File...	
	private HashMap<String, String> iniFileEntries=null;

	private static final String SQUARE_BRACKET_START = "[";

	private static final String SQUARE_BRACKET_END = "]";
	
	private static final String INIFILE_COMMENT_CHAR = "#";
	
	//---------------------------------------------------------------------------------------
	//Constructor for INIFileReadUtilities class...
	public INIFileReaderUtilities(File iniFile) throws java.io.FileNotFoundException,IOException, InvalidIniFileException 
	{
		this.iniFile = iniFile;
		iniFileSectionMap = new HashMap<String, IniFileSection>();
		iniFileEntries=new HashMap<String, String>();
		parseFile();
	}
	//---------------------------------------------------------------------------------------
	//Constructor for INIFileReadUtilities class...
	public INIFileReaderUtilities(String iniFileAbsolutePath) throws java.io.FileNotFoundException,IOException, InvalidIniFileException 
	{
		this(new File(iniFileAbsolutePath));
	}
	
	//---------------------------------------------------------------------------------------
	//Constructor for INIFileReadUtilities class...
	public INIFileReaderUtilities(File iniFile, boolean skipCommentCharacter) throws java.io.FileNotFoundException,IOException, InvalidIniFileException 
	{
		this.iniFile = iniFile;
		iniFileSectionMap = new HashMap<String, IniFileSection>();
		iniFileEntries=new HashMap<String, String>();
		parseFile(skipCommentCharacter);
	}
	//---------------------------------------------------------------------------------------
	//Constructor for INIFileReadUtilities class...
	public INIFileReaderUtilities(String iniFileAbsolutePath, boolean skipCommentCharacter) throws java.io.FileNotFoundException,IOException, InvalidIniFileException 
	{
		this(new File(iniFileAbsolutePath),skipCommentCharacter);
	}	
	//---------------------------------------------------------------------------------------------------------------
	//Constructor for INIFileReadUtilities class...
	public INIFileReaderUtilities(InputStream inputStream, boolean skipCommentCharacter) throws java.io.FileNotFoundException,IOException, InvalidIniFileException 
	{
		// iniFile is never set here, so parse errors name "input stream" instead of a path.
		iniFileSectionMap = new HashMap<String, IniFileSection>();
		iniFileEntries=new HashMap<String, String>();
		parseFile(inputStream,skipCommentCharacter);
	}
	
	//---------------------------------------------------------------------------------------
	private void parseFile() throws java.io.FileNotFoundException,IOException, InvalidIniFileException
	{
		// Counts physical lines from 1 so that the exception message can point at the malformed
		// header.
		int lineCount=1;

		BufferedReader in  = new BufferedReader(new FileReader(this.iniFile));
		String sTemp 	   = null;
		
		IniFileSection currentSection = null;

		while ((sTemp = in.readLine()) != null)
		{
			// Trimming first lets indented headers, comments and entries be recognised, and
			// removes stray spaces around the whole line.
			sTemp = sTemp.trim();
			
			if (sTemp.startsWith(SQUARE_BRACKET_START)) //Start of a new Section...
			{
				// A line such as "[FARM" aborts the whole parse, and sections read before it are
				// not returned.
				if (!sTemp.endsWith(SQUARE_BRACKET_END)) //Throw if the section name is not ending with ] 
				{
					throw new InvalidIniFileException("Invalid Ini File: " + this.iniFile.getCanonicalPath()+"\nLine No: "+lineCount);
				}//end of if... (!sTemp.endsWith("]"))

				// Only the brackets are removed, so "[ FARM ]" is stored under " FARM " and
				// lookups must pass the same spacing; "[]" gives an empty name.
				String iniFileSectionName = sTemp.substring(1,sTemp.length()-1); //Get the section name
				IniFileSection iniFilesection =new IniFileSection(iniFileSectionName);
				// A repeated header replaces the earlier section object in the map, so that
				// section's entries can no longer be reached by name, although its keys stay in
				// iniFileEntries.
				iniFileSectionMap.put(iniFileSectionName,iniFilesection);
				currentSection = iniFilesection;
			} //end of if SQUARE_BRACKET_START
			else if(sTemp.startsWith(INIFILE_COMMENT_CHAR)||sTemp.equals("")) //Skip comments and empty lines...
			{
				//Skip the line...
			}
			else
			{
				if(currentSection!=null)
				{
					// The raw text is kept before it is split, so lines that are not stored as
					// properties still show up here; only this parser records raw entries.
					currentSection.getRawEntries().add(sTemp);
				}
				// split drops trailing empty strings, so "key=" gives one part and is stored with
				// an empty value. "url=a=b" gives three parts and is added to neither map.
				String[] splittedVals = sTemp.split("=");
				if(splittedVals.length==2)
				{
					// Key/value lines that come before the first header are ignored.
					if(currentSection!=null)
					{
						currentSection.addProperty(splittedVals[0].trim(), splittedVals[1].trim());	
						iniFileEntries.put(splittedVals[0].trim(), splittedVals[1].trim());
					}
				}
				else if(splittedVals.length==1 && currentSection!=null)
				{
					currentSection.addProperty(splittedVals[0].trim(), "");		
					iniFileEntries.put(splittedVals[0].trim(), "");					
				}
			}
			lineCount++;
		}
	}
	//---------------------------------------------------------------------------------------
	private void parseFile(boolean skipCommentCharacter) throws java.io.FileNotFoundException,IOException, InvalidIniFileException
	{
		int lineCount=1;

		BufferedReader in  = new BufferedReader(new FileReader(this.iniFile));
		String sTemp 	   = null;
		
		IniFileSection currentSection = null;
		
		while ((sTemp = in.readLine()) != null)
		{
			sTemp = sTemp.trim();
			
			if (sTemp.startsWith(SQUARE_BRACKET_START)) //Start of a new Section...
			{
				if (!sTemp.endsWith(SQUARE_BRACKET_END)) //Throw if the section name is not ending with ] 
				{
					throw new InvalidIniFileException("Invalid Ini File: " + this.iniFile.getCanonicalPath()+"\nLine No: "+lineCount);
				}//end of if... (!sTemp.endsWith("]"))

				String iniFileSectionName = sTemp.substring(1,sTemp.length()-1); //Get the section name
				IniFileSection iniFilesection =new IniFileSection(iniFileSectionName);
				iniFileSectionMap.put(iniFileSectionName,iniFilesection);
				currentSection = iniFilesection;
			} //end of if SQUARE_BRACKET_START
			else if(skipCommentCharacter) //The leading comment character is stripped from each key
			{
				if(sTemp==null || sTemp.equals("")) //Skip empty lines...
				{
					lineCount++;
					continue;
				}
				if(sTemp.indexOf("=")!=-1)
				{
					// Same split rules as in parseFile(): lines with a second '=' are ignored and
					// "#key=" yields a single part.
					String[] splittedVals = sTemp.split("=");
					if(splittedVals.length==2)
					{
						if(currentSection!=null)
						{
							String key=splittedVals[0].trim();
							// The first character is removed whatever it is, so "#port=7001"
							// becomes "port", but an uncommented "port=7001" becomes "ort".
							key=key.substring(1, key.length());
							currentSection.addProperty(key, splittedVals[1].trim());	
							iniFileEntries.put(key, splittedVals[1].trim());
						}
					}
					else if(splittedVals.length==1 && currentSection!=null)
					{
						String key=splittedVals[0].trim();
						key=key.substring(1, key.length());
						// In this mode the section gets null for a valueless key while the flat
						// map gets "", so the result depends on which map the caller reads.
						currentSection.addProperty(key,null);
						iniFileEntries.put(key, "");		
					}
				}
				
			}//end of else if skipCommentCharacter
			else
			{
	
				// With skipCommentCharacter false, this branch matches parseFile() except that raw
				// entries are not recorded and valueless keys are stored in the section as null.
				if(sTemp.startsWith(INIFILE_COMMENT_CHAR)||sTemp.equals("")) //Skip comments and empty lines...
				{
					//Skip the line...
				}
				else
				{
					String[] splittedVals = sTemp.split("=");
					if(splittedVals.length==2)
					{
						if(currentSection!=null)
						{
							currentSection.addProperty(splittedVals[0].trim(), splittedVals[1].trim());	
							iniFileEntries.put(splittedVals[0].trim(), splittedVals[1].trim());
						}
					}
					else if(splittedVals.length==1 && currentSection!=null)
					{
						currentSection.addProperty(splittedVals[0].trim(),null);	
						iniFileEntries.put(splittedVals[0].trim(), "");
					}
				}
			}
			lineCount++;			
		}
	}
	//------------------------------------------------------------------------------------------
	//Parses the INI content read from the given InputStream...
	private void parseFile(InputStream inputStream, boolean skipCommentCharacter) throws java.io.FileNotFoundException,IOException, InvalidIniFileException
	{
		int lineCount=1;

		// Decodes with the platform default charset; the stream is read to its end.
		BufferedReader in  = new BufferedReader(new InputStreamReader(inputStream));
		
		String sTemp 	   = null;
		
		IniFileSection currentSection = null;
		
		while ((sTemp = in.readLine()) != null)
		{
			sTemp = sTemp.trim();
			
			if (sTemp.startsWith(SQUARE_BRACKET_START)) //Start of a new Section...
			{
				if (!sTemp.endsWith(SQUARE_BRACKET_END)) //Throw if the section name is not ending with ] 
				{
					throw new InvalidIniFileException("Invalid Ini File: " + (this.iniFile != null ? this.iniFile.getCanonicalPath() : "input stream")+"\nLine No: "+lineCount);
				}//end of if... (!sTemp.endsWith("]"))

				String iniFileSectionName = sTemp.substring(1,sTemp.length()-1); //Get the section name
				IniFileSection iniFilesection =new IniFileSection(iniFileSectionName);
				iniFileSectionMap.put(iniFileSectionName,iniFilesection);
				currentSection = iniFilesection;
			} //end of if SQUARE_BRACKET_START
			else if(skipCommentCharacter) //The leading comment character is stripped from each key
			{
				// Blank lines advance the counter here because continue skips the increment at the
				// end of the loop.
				if(sTemp==null || sTemp.equals("")) //Skip empty lines...
				{
					lineCount++;
					continue;
				}
				// In comment-stripping mode, a line without '=' is dropped silently, whether or
				// not it starts with '#'.
				if(sTemp.indexOf("=")!=-1)
				{
					String[] splittedVals = sTemp.split("=");
					if(splittedVals.length==2)
					{
						if(currentSection!=null)
						{
							String key=splittedVals[0].trim();
							key=key.substring(1, key.length());
							currentSection.addProperty(key, splittedVals[1].trim());	
							iniFileEntries.put(key, splittedVals[1].trim());
						}
					}
					else if(splittedVals.length==1 && currentSection!=null)
					{
						String key=splittedVals[0].trim();
						key=key.substring(1, key.length());
						currentSection.addProperty(key,null);
						iniFileEntries.put(key, "");		
					}
				}
				
			}//end of else if skipCommentCharacter
			else
			{
	
				if(sTemp.startsWith(INIFILE_COMMENT_CHAR)||sTemp.equals("")) //Skip comments and empty lines...
				{
					//Skip the line...
				}
				else
				{
					String[] splittedVals = sTemp.split("=");
					if(splittedVals.length==2)
					{
						if(currentSection!=null)
						{
							currentSection.addProperty(splittedVals[0].trim(), splittedVals[1].trim());	
							iniFileEntries.put(splittedVals[0].trim(), splittedVals[1].trim());
						}
					}
					else if(splittedVals.length==1 && currentSection!=null)
					{
						currentSection.addProperty(splittedVals[0].trim(),null);	
						iniFileEntries.put(splittedVals[0].trim(), "");
					}
				}
			}
			lineCount++;			
		}
	}	
	//-------------------------------------------------------------------------------------------
	//Returns the IniFileSection Object for the given ini file section name...
	public IniFileSection getIniFileSection(String sectionName)
	{
		// Returns null for an unknown name, unlike the methods below, which throw.
		return iniFileSectionMap.get(sectionName);
	}
	//-------------------------------------------------------------------------------------------
	//Returns the value of the given property in the given ini file section...
	public String getPropertyValueForSection(String sectionName, String propertyName) throws InvalidSectionNameException
	{
		IniFileSection tempSection=iniFileSectionMap.get(sectionName);
		
		if(tempSection!=null)
		{
			// Only the property name is trimmed; the section name must match the stored header
			// text exactly.
			return tempSection.getPropertyValue(propertyName.trim());
		}
		
		// Reached only when no header with that exact name was read.
		throw new InvalidSectionNameException("Not able to find section named "+sectionName);
	}
	//-------------------------------------------------------------------------------------------
	//Returns the IniFileSection Object for the given ini file section name...
	public IniFileSection getIniFileSectionForSection(String sectionName) throws InvalidSectionNameException
	{
		IniFileSection tempSection=iniFileSectionMap.get(sectionName);
		
		if(tempSection!=null)
		{
			return tempSection;
		}
		
		throw new InvalidSectionNameException("Not able to find section named "+sectionName);
	}
	//-------------------------------------------------------------------------------------------
	//Returns the Propertiesfor the given ini file section name...
	public Properties getPropertiesForSection(String sectionName) throws InvalidSectionNameException
	{
		IniFileSection tempSection=iniFileSectionMap.get(sectionName);
		
		if(tempSection!=null)
		{
			// Returns whatever IniFileSection builds from its stored properties.
			return tempSection.getProperties();
		}
		
		throw new InvalidSectionNameException("Not able to find section named "+sectionName);
	}
	//-------------------------------------------------------------------------------------------
	//Returns true if the section name exists in the file...
	public boolean isSectionPresent(String sectionName)
	{
		IniFileSection tempSection=iniFileSectionMap.get(sectionName);
		
		if(tempSection!=null)
		{
			return true;
		}
		
		return false;
	}
	
	public File getIniFile()
	{
		// Null for instances built from an InputStream.
		return iniFile;
	}
	
	public static void main(String[] args) 
	{
		try
		{
			// Resolves a relative path against the working directory; each lookup below throws
			// InvalidSectionNameException if the named section is absent.
			INIFileReaderUtilities iNIFileReaderUtilities=new INIFileReaderUtilities("../../../../../../../../../../../../../staticports.ini");
			OIMPostConfigLogger.LOGGER.log(Level.INFO,iNIFileReaderUtilities.getPropertyValueForSection("FARM","Farm Port No"));
			OIMPostConfigLogger.LOGGER.log(Level.INFO,iNIFileReaderUtilities.getPropertyValueForSection("OHS","Oracle Http Server Main Port No"));
			OIMPostConfigLogger.LOGGER.log(Level.INFO,iNIFileReaderUtilities.getPropertyValueForSection("OC4J","OC4J_SOA AJP Default Web Site Port No"));
		}
		catch (InvalidIniFileException e) 
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (InvalidSectionNameException e)
		{
			e.printStackTrace();
		}
	}
	public HashMap<String, String> getIniFileEntries() 
	{
		// Live map shared with this instance, so changes made by the caller are seen by later
		// lookups.
		return iniFileEntries;
	}
	public HashMap<String, IniFileSection> getIniFileSectionMap() 
	{
		// Live map used by every section lookup; removing or replacing an entry changes what
		// getIniFileSection and the other lookups return.
		return iniFileSectionMap;
	}
}

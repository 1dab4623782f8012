/*
 * Serves class bytes and resources out of jar archives stored in the oj_jar column of the
 * OIMHOME_JARS table, reading each stored jar in memory as a zip stream. Class bytes are cached in
 * a static map keyed by slash path ending in ".class". loadJars fills that map from every jar, and
 * findClassBytes reads it, scanning the table itself only when a key is absent. Resource lookups
 * always rescan the table and hand back bytes, a stream or URLs over in-memory copies. Each
 * database method borrows a DirectDB connection and gives it back in its finally block.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.DirectDB;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.naming.NamingException;

public class DBLoader implements Loader {
	

	/**
	 * Cache of class bytes keyed by entry path such as "com/acme/Foo.class"; being static, it is
	 * shared by every DBLoader instance.
	 */
	private static Map<String, byte[]> classBytesMap;
	
	
	
	private static Logger logger = Logger.getLogger("Xellerate.Adapters");
	

	/**
	 * Assigning the static map here means each new DBLoader empties the cache that all instances
	 * see, including classes put there by loadJars.
	 */
	public DBLoader() {
		classBytesMap = new HashMap<String, byte[]>();	
	}

	
	/**
	 * Looks the name up in the cache after converting it to a path, for example "com.acme.Foo" to
	 * "com/acme/Foo.class"; only on a cache miss does it scan the database, which also caches what
	 * it finds.
	 */
	public byte[] findClassBytes(String className) {
		logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
        		"tcADPClassLoader/findClass"));
		byte[] classBytes = null;
		if(classBytesMap != null) {
			// A key that is present but maps to null returns null here without any database
			// lookup.
			if(classBytesMap.containsKey(formatClassName(className))) {
				classBytes = getClass(formatClassName(className));
				if(null != classBytes) {
					__.LOGGER.log(java.util.logging.Level.INFO, "Found class " + className);
					return classBytes;
				}
			}else{
				
			classBytes =  findClassFromDB(className);
			}
		}
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug",
        		"tcADPClassLoader/findClass"));
		return classBytes;
	}
		
	
	
	/**
	 * Scans every stored jar in result order and returns the first class entry whose path equals
	 * the formatted name, caching it on the way; returns null when nothing matches or when a
	 * database, naming or I/O error is printed.
	 */
	private byte[] findClassFromDB(String className){
		Connection conn = null;
		byte[] jarbytes = null;
		ZipInputStream jarIs = null;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			
			__.LOGGER.log(java.util.logging.Level.INFO,"Loading the class from the DB on demand : " + className);
	    	 	 conn = DirectDB.getConnection(DirectDB.DEFAULT);
	         String jarquery = "select * from OIMHOME_JARS";
	         stmt = conn.createStatement();
	         // The parameter is reused from here on, so the final "not found" log shows the path
	         // form, not the dotted name.
	         className = formatClassName(className);
	         rs = stmt.executeQuery(jarquery);
	         byte[] classBytes =  null;
	         while(rs.next()) {
	            	jarbytes = rs.getBytes("oj_jar");
	            	
	            
	            	// Rows with a null jar column are skipped rather than treated as an error.
	            	if(jarbytes != null) {
	                jarIs = new ZipInputStream(new BufferedInputStream(
	                    new ByteArrayInputStream(jarbytes)));
	                
	                ZipEntry ze = null;
	                while((ze = jarIs.getNextEntry()) != null) {
	                    if(ze.isDirectory()) {
	                        continue;
	                    }
	                   	    // Every non-directory entry is read in full before its name is
	                   	    // compared, so each non-matching entry is still copied into memory.
	                   	    classBytes = readEntryBytes(jarIs);
		                    String key = ze.getName();
		                   
		                    // The endsWith check adds nothing beyond equals, because the formatted
		                    // name always ends in ".class".
		                    if(key.endsWith("class") && key.equals(className)) {
		                    	//Cache the class bytes
		                        classBytesMap.put(key, classBytes);
		                        __.LOGGER.log(java.util.logging.Level.INFO, "Class loaded successfully from DB" );
		                        return classBytes;
		                    }else{
		                    	if(__.LOGGER.isLoggable(java.util.logging.Level.FINE))
		                    		__.LOGGER.log(java.util.logging.Level.FINE,"Ignoring the file " + key + " .....");
		                    }
		               }
	                // Closes the stream for this row before the next row replaces it; the finally
	                // block closes only the stream of the last row.
	                if(jarIs != null) {
	                	jarIs.close();
	                }
	            	}
	       
	           	}
	   
	    }catch(SQLException e) {
	        e.printStackTrace();
	    }catch(NamingException e) {
	        e.printStackTrace();

	    }catch(IOException e) {
	        e.printStackTrace();
	    }finally {
	        // Result set and statement are closed before the connection goes back to DirectDB, so
	        // neither outlives the connection it came from.
	        close(rs, stmt);
	    	DirectDB.returnConnection(conn);
	    
	    try {
	    			if(jarIs != null)
	    				jarIs.close();
	    		} catch (IOException e) {
	    		
	    			e.printStackTrace();
	    		}
	    	
	    }
	    __.LOGGER.log(java.util.logging.Level.INFO, "Class : "+ className +" not found in DB");
	    return null;
	}

    /**
     * Returns the raw bytes of the first non-directory entry in any stored jar whose name equals
     * the argument exactly, case included, and null if none matches or an error is printed.
     */
    public byte[] findResourceBytes(String resourceName)
    {
    	 logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",  "tcADPClassLoader/findResourceBytes"));
    	 Connection conn = null;
        byte[] jarbytes = null;
        ZipInputStream jarIs = null;
        ResultSet rs = null;
        Statement stmt = null;
        try{
       	 __.LOGGER.log(java.util.logging.Level.INFO,"Loading the resource from the DB on demand : " + resourceName);
       	 	 conn = DirectDB.getConnection(DirectDB.DEFAULT);
            String jarquery = "select * from OIMHOME_JARS";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(jarquery);
            while(rs.next()) {
            	jarbytes = rs.getBytes("oj_jar");
            	
            
            	if(jarbytes != null) {
                    jarIs = new ZipInputStream(new BufferedInputStream(
                        new ByteArrayInputStream(jarbytes)));
                   
                    ZipEntry ze = null;
                    while((ze = jarIs.getNextEntry()) != null) {
                        if(ze.isDirectory()) {
                            continue;
                        }
                        	// Unlike class lookup, the entry is read only once its name matches,
                        	// and nothing is cached, so each call rescans the whole table.
                        	if(ze.getName().equals(resourceName)) {
                        		byte[] classBytes = readEntryBytes(jarIs);
                                __.LOGGER.log(java.util.logging.Level.INFO, "Resource read successfully from DB" );
                                return classBytes;
                           }
                   }
                    if(jarIs != null) {
                    	jarIs.close();
                    	
                	}
                }
                
            }
       }catch(SQLException e) {
           e.printStackTrace();
       }catch(NamingException e) {
           e.printStackTrace();

       }catch(IOException e) {
           e.printStackTrace();
       }finally {
           close(rs, stmt);
	    	DirectDB.returnConnection(conn);
	    
	    try {
	    			if(jarIs != null)
	    				jarIs.close();
	    		} catch (IOException e) {
	    		
	    			e.printStackTrace();
	    		}
	    	
	    }
       __.LOGGER.log(java.util.logging.Level.INFO, "Resource : "+ resourceName +" not found in DB");
    	// This exit log is reached only on the not-found path; an early return from the loop skips
    	// it.
    	logger.debug(LoggerMessages.getMessage("LeftMethodDebug",  "tcADPClassLoader/findResourceBytes"));
       return null;
          
    }
	
	 /**
	  * Turns a binary class name into a jar entry path, for example "a.b.C" into "a/b/C.class"; a
	  * null name throws NullPointerException.
	  */
	 private String formatClassName(String name)
	    {
	        return name.replace('.', '/') + ".class";
	    }

		
	  	

	
	 /**
	  * Reads only the cache and never touches the database, so it returns null for classes not yet
	  * cached.
	  */
	 public byte[] getClass(String name) {
		   return classBytesMap.get(name);
		 }

    /**
     * Returns a URL for the first entry, directories included, whose name matches ignoring case;
     * the URL carries the entry name as stored in the jar, not the name asked for.
     */
    public URL findResource(String name)
    {
    	Connection conn = null;
    	Statement stmt = null;
    	ResultSet rs = null;
        // Streams opened in this method are left for garbage collection, as the finally block
        // releases only the result set, statement and connection.
        ZipInputStream jarIs;
        byte[] jarbytes = null;
        try{
        	conn = DirectDB.getConnection(DirectDB.DEFAULT);
            String jarquery = "select * from OIMHOME_JARS";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(jarquery);
            // Every row of OIMHOME_JARS is examined in result order, and the first match is
            // returned.
            while(rs.next()) {
            	jarbytes = rs.getBytes("oj_jar");
           
            	if(jarbytes != null) {
                    jarIs = new ZipInputStream(new BufferedInputStream(
                        new ByteArrayInputStream(jarbytes)));
                    ZipEntry ze = null;
                    while((ze = jarIs.getNextEntry()) != null) {
                    
                    	if(ze.getName().equalsIgnoreCase(name)){
                    	  // The entry bytes are copied into the URL's handler at once, so later
                    	  // reads from the URL do not touch the database.
                    	  return entryURL(ze.getName(), readEntryBytes(jarIs));
                    	  	
                    	}
                }
                    
                }
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug",  "tcADPClassLoader/findResource"));
            }
       }catch(MalformedURLException e) {
           // A bad URL yields null, while database, naming and I/O failures are printed and also
           // end in null.
           logger.error(LoggerMessages.getMessage("ErrorMethodDebug",  "tcADPClassLoader/findResource", e.getMessage()), e);
            return null;
       }catch(SQLException e) {
           e.printStackTrace();
       }catch(NamingException e) {
           e.printStackTrace();

       }catch(IOException e) {
           e.printStackTrace();
       }finally{
    	   close(rs, stmt);
    	   DirectDB.returnConnection(conn);
       }
            return null;
    }
    
    /**
     * Collects one URL for every entry in every stored jar whose name matches ignoring case, so
     * the same resource held in several jars gives several URLs.
     */
    public Enumeration findResources(String name) 
    {
    	Vector resVector = new Vector<URL>();
    	Connection conn = null;
    	Statement stmt = null;
    	ResultSet rs = null;
        ZipInputStream jarIs;
        byte[] jarbytes = null;
        try{
        	conn = DirectDB.getConnection(DirectDB.DEFAULT);
            String jarquery = "select * from OIMHOME_JARS";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(jarquery);
            // Like findResource, every row is scanned. Every entry in it whose name
            // matches, ignoring case, adds one URL.
            while(rs.next()) {
            	jarbytes = rs.getBytes("oj_jar");
            	
            	if(jarbytes != null) {
                    jarIs = new ZipInputStream(new BufferedInputStream(
                        new ByteArrayInputStream(jarbytes)));
                    ZipEntry ze = null;
                    while((ze = jarIs.getNextEntry()) != null) {
                        
                      if(ze.getName().equalsIgnoreCase(name)){
                    	
                    	  // If entryURL throws, the loop stops and the method returns null rather
                    	  // than the URLs gathered so far.
                    	  resVector.add(entryURL(ze.getName(), readEntryBytes(jarIs)));
                    	  	 
                    	}
                   }
                    
                }
                logger.debug(LoggerMessages.getMessage("LeftMethodDebug",  "tcADPClassLoader/findResource"));
            }
       }catch(MalformedURLException e) {
           logger.error(LoggerMessages.getMessage("ErrorMethodDebug",  "tcADPClassLoader/findResource", e.getMessage()), e);
            return null;
       }catch(SQLException e) {
           e.printStackTrace();
       }catch(NamingException e) {
           e.printStackTrace();

       }catch(IOException e) {
           e.printStackTrace();
       }finally{
    	  
    	   close(rs, stmt);
    	   DirectDB.returnConnection(conn);
       }
	// After a database, naming or I/O error this still returns an enumeration, holding whatever
	// was collected before the failure.
	return resVector.elements();
    }
    
    /**
     * Reads every stored jar and puts every entry ending in "class" into the shared cache; a later
     * jar holding the same path replaces the earlier bytes.
     */
    @Override
    public void loadJars(tcADPClassLoader m_clsLoader) {
    	Connection conn = null;
        byte[] jarbytes = null;
        ZipInputStream jarIs  = null;
        try {
       	 	 conn = DirectDB.getConnection(DirectDB.DEFAULT);
            String jarquery = "select * from OIMHOME_JARS";
            // The statement and result set are not passed to close, unlike in the other lookup
            // methods.
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(jarquery);
            while(rs.next()) {
            
            	jarbytes = rs.getBytes("oj_jar");
            	if(jarbytes != null) {
                    jarIs = new ZipInputStream(new BufferedInputStream(
                        new ByteArrayInputStream(jarbytes)));
                    
                    ZipEntry ze = null;
                    while((ze = jarIs.getNextEntry()) != null) {
                        if(ze.isDirectory()) {
                            continue;
                        }
                        
                        byte[] classBytes = readEntryBytes(jarIs);
	                    String key = ze.getName();
	                   
	                    if(key.endsWith("class")) {
	                        classBytesMap.put(key, classBytes);
	                    }else{
	                    	if(__.LOGGER.isLoggable(java.util.logging.Level.FINE))
	                    		__.LOGGER.log(java.util.logging.Level.FINE,"Ignoring the file " + key + " .....");
	                    }
                    }
                    // Closing each row's stream here matters because the finally block releases
                    // only the connection.
                    jarIs.close();
                    
                }
            }
       }catch(SQLException e) {
           e.printStackTrace();
       }catch(NamingException e) {
           e.printStackTrace();

       }catch(IOException e) {
           e.printStackTrace();
       }finally{
    	   DirectDB.returnConnection(conn);
       }
       // Logged after the finally block, so it also appears when an exception was caught and
       // printed.
       __.LOGGER.log(java.util.logging.Level.INFO, "Jar loaded successfully to DB");
    }

		
    
    // Closes the result set and then its statement; a failure to close either is printed.
    private static void close(ResultSet rs, Statement stmt)
    {
        // Each close sits in its own try block, so a failure closing the result set still lets the
        // statement be closed.
        try {
            if(rs != null)
                rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            if(stmt != null)
                stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // A URL that opens to the bytes of a jar entry kept in the database, as that jar is no file
    private static URL entryURL(String entryName, final byte[] entryBytes) throws MalformedURLException
    {
        // One leading slash is dropped so the URL never has a double slash, for example
        // "/META-INF/a.xml" becomes "dbjar:/META-INF/a.xml". Passing the handler explicitly lets
        // URL accept this scheme without a registered protocol handler.
        return new URL(null, "dbjar:/" + (entryName.startsWith("/") ? entryName.substring(1) : entryName), new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    // Nothing needs connecting, since the data is already held in memory.
                    public void connect() {
                    }

                    public InputStream getInputStream() {
                        // Each call returns a fresh stream over the same captured array, so the
                        // URL can be opened any number of times.
                        return new ByteArrayInputStream(entryBytes);
                    }
                };
            }
        });
    }

    // Reads the current zip entry fully into a byte array
    private byte[] readEntryBytes(ZipInputStream jarIs) throws IOException
    {
        // The first buffer is 4096 bytes and each later one is 2048; each buffer is kept with the
        // count actually read, because a read may fill it only partly.
        int size = 4096;
        int totalSize = 0;
        int chunk = 0;
        byte[] bytes = null;
        List<byte[]> byteList = new ArrayList<byte[]>();
        List<Integer> sizeList = new ArrayList<Integer>();

        while(true) {
            bytes = new byte[size];
            chunk = jarIs.read(bytes, 0, size);

            if(chunk == -1) {
                break;
            }

            totalSize = totalSize + chunk;
            byteList.add(bytes);
            sizeList.add(new Integer(chunk));
            // For a 5000-byte entry read in full chunks, this gives reads of 4096 and 904 and then
            // -1, so totalSize is 5000.
            size = 2048;
        }

        // Each saved buffer is copied with its recorded count, so unused tails of partly filled
        // buffers never reach the result; an empty entry yields a zero-length array.
        byte[] jarEntryBytes = new byte[totalSize];
        int offSet = 0;
        int i = 0;

        for(Iterator itr = byteList.iterator(); itr.hasNext();) {
            byte[] src = (byte[])itr.next();
            chunk = sizeList.get(i++).intValue();
            System.arraycopy(src, 0, jarEntryBytes, offSet, chunk);
            offSet = offSet + chunk;
        }

        return jarEntryBytes;
    
	}

	 /**
	  * Wraps the bytes from findResourceBytes in a stream, returning null rather than an empty
	  * stream when the resource is absent.
	  */
	 public InputStream getResourceAsStreamFromLoader(String name)
	    {
	        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",  "tcADPClassLoader/getResourceAsStreamFromLoader"));
	        byte[] resourceBytes = findResourceBytes(name);
	        ByteArrayInputStream byteIs = null;

	        if(resourceBytes != null) {
	            byteIs = new ByteArrayInputStream(resourceBytes);
	        }
	       
	        logger.debug(LoggerMessages.getMessage("LeftMethodDebug",  "tcADPClassLoader/getResourceAsStreamFromLoader"));	       
	        return byteIs;
	       
	    }

}

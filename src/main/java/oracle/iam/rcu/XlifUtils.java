/*
 * Loads an XML file into a DOM Document and supplies small, stateless string helpers. The path
 * overload trims the name and opens the file as UTF-8. It then hands the reader to the Reader
 * overload, which sets up a namespace-aware, non-validating parser with external entities and
 * external DTD loading turned off. On any failure the path overload prints the problem and returns
 * null, while the Reader overload prints and rethrows. The other helpers are a single-digit check,
 * a one-time substring replacement and a re-encoding of a string through a chosen charset.
 */
package oracle.iam.rcu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XlifUtils   {
        public XlifUtils() {
        }
        
        public static Document doReadXLIFXML(String SourceXLIFFile)  {
            Document parsedXMLDoc = null;
            try {
                // Trimming drops stray whitespace around the path, so " a.xlf " opens a.xlf. A
                // null path throws NullPointerException here, which the last catch turns into a
                // null return.
                SourceXLIFFile = SourceXLIFFile.trim();
                File xmlFile = new File(SourceXLIFFile);
                // The bytes are always decoded as UTF-8, whatever encoding the XML prolog
                // declares, because the parser receives characters rather than bytes.
                InputStreamReader XMLinSr = new  InputStreamReader(new FileInputStream(xmlFile),"UTF-8");
                parsedXMLDoc = XlifUtils.doReadXLIFXML(XMLinSr);
            } catch (FileNotFoundException fe)   {
                System.out.println( "Physical file is not present."+fe.getMessage());
                fe.printStackTrace();
            } catch (IOException ie)   {
                System.out.println("General Problem."+ie.getMessage() );
                ie.printStackTrace();
            }
            catch (Exception e)   {
                System.out.println("General Problem."+e.getMessage() );
                e.printStackTrace();
            }
            // Null here means the file was missing or unreadable, or the XML was not well-formed,
            // so callers must check for it.
            return  parsedXMLDoc;
            
        }

        
        public static  Document doReadXLIFXML( Reader xlifIns ) throws Exception {
            boolean status  = true;
            InputSource     is = null;
            Document parsedXMLDoc = null;
            try {
                is = new InputSource(xlifIns);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Coalescing merges CDATA sections into the surrounding text nodes, so one text
                // node holds the whole run of text.
                factory.setCoalescing(true);
                factory.setValidating(false);
                factory.setNamespaceAware(true);
                // no external entities or external DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder    builder = factory.newDocumentBuilder();
                parsedXMLDoc = builder.parse( is );
                xlifIns.close();
            
            
            } catch (FactoryConfigurationError fe)   {
                status = false;
            
                // Each catch prints the problem and rethrows the same object, so callers still see
                // the original exception type.
                System.out.println( "Problem with DocumentBuilderFactory."+fe.getMessage() );
                fe.printStackTrace();
                throw fe;
            
            } catch (ParserConfigurationException pe)   {
                status = false;
            
                System.out.println("Problem with XML parser."+pe.getMessage() );
                pe.printStackTrace();
                throw pe;
            
            } catch (SAXException se)   {
                status = false;
            
                System.out.println("Problem with XML parser."+se.getMessage() );
                se.printStackTrace();
            
                throw se;
            
            } catch (IOException ie)   {
                status = false;
            
                System.out.println("General Problem."+ie.getMessage() );
                ie.printStackTrace();
            
                throw ie;
            
            } catch (Exception e)   {
                status = false;
                System.out.println("General Problem."+e.getMessage() );
                e.printStackTrace();
            
                throw e;
            }
            return parsedXMLDoc;
            
        }

        /** check if the input is a single decimal digit
         */
        public static boolean IsNumeric(String value) {
            // True only when value equals exactly one of the ten digit strings. "7" gives true,
            // while "12", "", " 7" and null give false, because String.equals never matches them.
            boolean ret_value = false;
            String charvalue;
            String validChars="0123456789";
            
            for(int i=0;i<validChars.length();i++){
                charvalue=validChars.charAt(i)+"";
                if(charvalue.equals(value)){
                    ret_value=true;
                    return ret_value;
                }
            }
            return ret_value;
        }
        /**
         * Replaces only the first occurrence of findThis: replace("a-b-c", "-", "+") yields
         * "a+b-c". An empty findThis is found at index 0, so replaceWith is put in front of the
         * whole message. A null message or pattern throws NullPointerException.
         */
        public static String replace(String message,String findThis, String replaceWith )
            {
                String ret_val=message;

            int foundAt = ret_val.indexOf( findThis );     // see if pattern is present
            int length = findThis.length();
            if ( foundAt != -1 )
                {
            String prefix="";
            String suffix="";
                if ( foundAt > 0 )
                    {
                    prefix = ret_val.substring(0, foundAt);     // get part before
                }

                    // A match that ends at the last character leaves suffix empty: "ab" with "b"
                    // gives prefix "a" and suffix "".
                    if ( foundAt + length < ret_val.length() )
                    {
                    suffix = ret_val.substring(foundAt + length );  // get part after
                }
            
                ret_val= prefix + replaceWith + suffix;
                    foundAt = ret_val.indexOf( findThis );         // Check for next
                }

                    return ret_val;
                }

        /**
         * Encodes src with srcEnc and decodes the bytes as UTF-8, so well-formed text comes back
         * unchanged only when those bytes are valid UTF-8. For example, "é" in ISO-8859-1 is the
         * single byte 0xE9, which is not valid UTF-8 and decodes to U+FFFD. An unknown encoding
         * name throws UnsupportedEncodingException.
         */
        public static String changeEncoding(String src, String srcEnc)  throws UnsupportedEncodingException
                {
            if(src == null) 
                return null;
                // A null encoding is reported on standard output and treated as UTF-8, which makes
                // the call a plain round trip.
                if(srcEnc == null)
                    {
                    System.out.println("Null encoding!");
                srcEnc="UTF-8";
                } 
                byte[] array = src.getBytes(srcEnc);
                return new String(array,"UTF-8");
                }

}

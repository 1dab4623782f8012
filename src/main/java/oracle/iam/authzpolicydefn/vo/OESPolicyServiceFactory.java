package oracle.iam.authzpolicydefn.vo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;

import oracle.iam.authzpolicydefn.api.OESPolicyService;
import oracle.iam.authzpolicydefn.exception.OESServiceInitializationException;
import oracle.iam.authzpolicydefn.impl.__;

/**
 * A factory for OESPolicyServiceImpl instances
 */
public class OESPolicyServiceFactory {

    /**
     * getOESPolicyService
     * This method is used to create 
     * an instance of the OESPolicyServiceImpl class.
     * @param cl The application classloader from which 
     * the OESPolicyServiceImpl is to be instantiated.
     *  
	 * @return OESPolicyService
     */
	public static OESPolicyService getOESPolicyService(ClassLoader cl) 
			throws ClassNotFoundException,
			InstantiationException,
			IllegalAccessException {
				
		// The implementation is loaded by name through the given class loader and initialized on
		// load, so this class needs no compile-time link to it. A loader that cannot see the class
		// gives ClassNotFoundException.
		Class clazz = 
			Class.forName("oracle.iam.authzpolicydefn.impl."+
				"OESPolicyServiceImpl",true,cl);		
		
		// This requires a public no-argument constructor. The cast fails if the loaded class does
		// not implement the OESPolicyService type that this class sees.
		return (OESPolicyService) clazz.newInstance();	
	}
	
    /**
     * getOESPolicyService
     * This method is used to create an instance of the 
     * OESPolicyServiceImpl class.
     * @param cl				The application classloader from which 
     * 							the OESPolicyServiceImpl is to be instantiated.
     * @param dbUser			identifies the name of the database user 
     * 							identity under which the OESPolicyServiceImpl
     * 							operates when reading or writing to the 
     * 							Oracle Identity Manager database.
     * @param dbPwd				identifies the password required to access 
     * 							the Oracle Identity Manager database under 
     * 							the identity provided in the dbUser parameter.
     * @param dbUrl				identifies the database URL where the 
     * 							Oracle Identity Manager is located.
     * @param updatePolicies 	true to update policies to persistence store.
     * @return OESPolicyService instance
     */
	public static OESPolicyService getOESPolicyService(
			ClassLoader cl,
			String dbUser,
			String dbPwd,
			String dbUrl,
			String  updatePolicies) throws ClassNotFoundException,
				InstantiationException,
				IllegalAccessException,
				OESServiceInitializationException{
	
		Object obj=null;
		
		// This lookup is outside the try, so a missing class still surfaces as
		// ClassNotFoundException and is not wrapped.
		Class clazz = 			
			Class.forName("oracle.iam.authzpolicydefn.impl."+
				"OESPolicyServiceImpl",true,cl);
		
		try{
			// The constructor signature is four Strings. The adds below must keep the order user,
			// password, URL, update flag.
			Class[] consArgs = {String.class,String.class,String.class,String.class};
			
			Constructor construct = clazz.getConstructor(consArgs);
			ArrayList<String> args = new ArrayList<String>();
			args.add(dbUser);
			args.add(dbPwd);
			args.add(dbUrl);
			args.add(updatePolicies);			
			// Null arguments are passed through unchanged as null constructor arguments.
			obj = construct.newInstance(args.toArray());
		}catch(Exception e){
			// Every failure inside the try is logged and rethrown with the original as cause,
			// including an exception thrown by the constructor itself.
			__.LOGGER.log(Level.SEVERE, "IAM-1040005",e);
			throw new OESServiceInitializationException(e);			
		}
		
		return (OESPolicyService)obj;
	}
}

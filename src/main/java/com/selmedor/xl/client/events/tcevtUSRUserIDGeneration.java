/*
 * Fills an empty usr_login on a user record with a generated login. implementation builds the
 * first attempt in the inner UserName holder, then isUnique queries the usr table. While the login
 * is taken, isUnique replaces the tail with an increasing number and calls itself again. The
 * counter and its limit are instance fields shared across those recursive calls, and failures are
 * reported through handleError.
 */
package com.selmedor.xl.client.events;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;

/**
 * Builds usr_login from the first initial, the middle initial if any and the last name, capped at
 * seven characters, then numbers the tail until no usr row has that login.
 */
public class tcevtUSRUserIDGeneration extends tcBaseEvent
{
	private static final int cnMAX_USERNAME_LENGTH = 7;
	
	/**
	 * Limit for the numeric tail when a middle initial is present; the tail value must stay below
	 * it.
	 */
	private static final int cnMAX_USERNAME_PERMUTATIONS1 = 10000;
	
	/**
	 * Limit for the numeric tail when there is no middle initial.
	 */
	private static final int cnMAX_USERNAME_PERMUTATIONS2 = 100000;
	
	private int inPadValue = 0;
	
	private int inMaxPermutations = 0;
	
	private tcDataSet moQs = new tcDataSet();
	private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
	

    public tcevtUSRUserIDGeneration()
    {
    	setEventName("Generate User");
    }

    protected void implementation()
        throws Exception
    {
        // Only an empty usr_login is generated; a login already present is kept.
        if(getDataObject().getString("usr_login") == null || getDataObject().getString("usr_login").equals(""))
        {
        	try
        	{
        		UserName moUsername = new UserName();
        		// A null or empty first name makes this line throw, and the catch below reports it
        		// as GENERATE_USER_ID_FAILED.
        		moUsername.concat(getDataObject().getString("usr_first_name").substring(0, 1));
			
        		String msMInitial = getDataObject().getString("usr_middle_name");
				int mnLLength = 0;
				
				if (msMInitial != null && !msMInitial.equals("")) {
					// The initials take two of the seven characters, leaving five for the last
					// name. Example: John Q Smith gives JQSMITH.
					mnLLength = cnMAX_USERNAME_LENGTH-2;
					this.inMaxPermutations = cnMAX_USERNAME_PERMUTATIONS1;
					moUsername.setMidInit( msMInitial.substring(0, 1) );
				} else {
					mnLLength = cnMAX_USERNAME_LENGTH-1;
					this.inMaxPermutations = cnMAX_USERNAME_PERMUTATIONS2;				
				}
				
				String msLName = getDataObject().getString("usr_last_name");
				moUsername.setLName( msLName );
				
				if (msLName.length() < mnLLength) {
					moUsername.concat(msLName);
				} else {
					moUsername.concat(getDataObject().getString("usr_last_name").substring(0, mnLLength));
				}
							
				this.isUnique(moUsername);
				
				// Reached only after isUnique returns; any exception skips this line and usr_login
				// stays unset.
				getDataObject().setString("usr_login", moUsername.getUserName());

        	} catch (Exception poException) {
        		this.handleError("GENERATE_USER_ID_FAILED",poException);
			} 
        	
        }
    }
    
    /**
     * Holds the login being built, upper-cased on every change, plus the numeric tail (padding)
     * that isUnique increments.
     */
    private class UserName 
	{
	
		private String isUserName = "";
		private String isLName = "";
		private String isPadding = "";
		private String isMInit = "";
		
		public UserName() {}
		
		public boolean isMidInitialExist() 
		{
			return 	isMInit == "" ? false : isMInit == null ? false : true;			
		}
		
		public void setMidInit(String psMInit)
		{
			isMInit = psMInit.toUpperCase();
			concat( isMInit );
		}
		
		public void setLName(String psLName)
		{
			isLName = psLName.toUpperCase();
		}
		
		public void setPadding(String psPadding)
		{
			isPadding = psPadding;
		}
		
		public String getPadding()
		{
			return isPadding;
		}
		
		public int getPadLength()
		{
			return isPadding.length();
		}
		
		public int getLNameLength() 
		{
			return isLName.length();
		}
		
		public String getUserName()
		{
			return isUserName;
		}
		
		private void setUserName(String psUserName)
		{
			isUserName = psUserName.toUpperCase();
		}
		
		public void concat(String psString)
		{
			isUserName = isUserName.concat(psString.toUpperCase());
		}
				
		public void replaceLastChar(String psStr)
		{
			// Keeps the first six characters and appends psStr, so the name must already be at
			// least six characters long. isUnique zero-fills shorter names before calling this.
			String msOldUserName = this.getUserName().substring(0, cnMAX_USERNAME_LENGTH-1);
			this.setUserName(msOldUserName + psStr);
			this.isPadding = psStr;
		}
	}
	
	private void isUnique(UserName poUserName) throws Exception
	{
		// quotes in the generated name are doubled so they stay inside the SQL literal
		moQs.setQuery( getDatabase(), "SELECT count(*) as usr_cnt FROM usr WHERE usr_login='" + poUserName.getUserName().replace("'", "''") + "'" );
		moQs.executeQuery();

		// An empty result means the count could not be read. Generation stops with
		// CANNOT_VERIFY_USERNAME_UNIQUENESS.
		if (!moQs.isEmpty() ) {
			if (moQs.getInt("usr_cnt") > 0) 
			{				
				// With padding present, the tail is read as a number and incremented. If JQSMIT1
				// is taken the next try is JQSMIT2, and after JQSMIT9 it is JQSMI10, so a longer
				// tail drops one more name character.
				if (poUserName.getPadLength() > 0) 
				{					
					
					this.inPadValue = Integer.parseInt(poUserName.getPadding());
					
					this.inPadValue++;
					
					// The error is reported here, then implementation reports the thrown exception
					// again as GENERATE_USER_ID_FAILED.
					if ( this.inPadValue >= this.inMaxPermutations) {
						this.handleError("CANNOT_GENERATE_UNIQUE_USERNAME");
						throw new Exception("Cannot generate a unique username with the given information");						
					}	
					
					String newPadValue = String.valueOf(this.inPadValue);
					int mnLastCharIndex = cnMAX_USERNAME_LENGTH - newPadValue.length();
					String newUsername = poUserName.getUserName().substring(0, mnLastCharIndex);
					String msZeros = "";
					
					while (msZeros.length() < cnMAX_USERNAME_LENGTH-(newUsername.length()+newPadValue.length()) ) 
					{
						msZeros = msZeros + "0";
					}
					
					poUserName.setUserName(newUsername + msZeros + newPadValue);
					poUserName.setPadding(msZeros + newPadValue);
					
				} else {
					// A short first attempt is zero-filled to seven characters before its last
					// character becomes 1: ABO becomes ABO0000, then ABO0001.
					if ( poUserName.getUserName().length() < cnMAX_USERNAME_LENGTH ) {
						String msPadding = "";
						while (msPadding.length() < (cnMAX_USERNAME_LENGTH-poUserName.getUserName().length()) ) 
						{
							msPadding += "0";
						}
						poUserName.setPadding(msPadding);						
						poUserName.concat(msPadding);
					} 
					poUserName.replaceLastChar("1");
				}
				// Each retry is one nested call, so the call depth grows with the number of taken
				// logins, up to the permutation limit.
				this.isUnique(poUserName);
				
			}
		} else {
			
			this.handleError("CANNOT_VERIFY_USERNAME_UNIQUENESS");
			throw new Exception("Cannot verify the uniqueness of the generated username");
			
		}
	}
}

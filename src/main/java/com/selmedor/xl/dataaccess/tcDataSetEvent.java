package com.selmedor.xl.dataaccess;

import java.util.EventObject;

/**
 * State and event codes are distinct powers of two (2 through 256), so a state code and an event
 * code never share a value.
 */
public class tcDataSetEvent extends EventObject {

  /**
   * This state represents a state where the tcDataSet is opened.
   */
  public static final int STATE_OPEN = 2;

  /**
   * This state represents a state where the tcDataSet is closed.
   */
  public static final int STATE_CLOSED = 4;

  /**
   * This state represents a state where the tcDataSet is reopened.
   */
  public static final int STATE_REOPENED = 8;

  /**
   * This event type represents an event where the data of the tcDataSet is chaging.
   */
  public static final int DATA_CHANGED = 16;

  /** This event type represents an event where the metadata of the tcDataSet is changing. */
  public static final int METADATA_CHANGED = 32;

  /**
   * This event type represents an event where the current row pointer is changing.
   */
  public static final int ROW_POINTER_CHANGED = 64;
  
  /**
   * This event type represents an event where the state is changing but
   * is yet to undergo the change
   */
  public static final int DATASET_STATE_CHANGE = 128;

  /**
   * This event type represents an event where the dataset's query is changing.
   */
  public static final int QUERY_CHANGED = 256;
  
  /**
   * Supplied at construction and never changed afterwards; the class has no setters.
   */
  protected int inStateCode;
  protected int inEventCode;  
	/**
	 * Creates a new instance of tcDataSetEvent
	 */
	public tcDataSetEvent(tcDataSet poSource, int pnStateCode, int pnEventCode) {    
	
		// EventObject throws IllegalArgumentException for a null source, so every event must carry
		// its tcDataSet.
		super(poSource);
    this.inStateCode = pnStateCode;
    this.inEventCode = pnEventCode;
    
	}
  
   public int getStateCode(){
        
        return (this.inStateCode);
    }
    
    /**
     *
     * @return the event code
     */ 
    
    public int getEventCode(){
       
        return (this.inEventCode);
   }   
  
}

package oracle.iam.grc.sod.dstruct;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A list whose elements can each carry a logical connector (AND or OR) that joins them to the
 * following element. Connectors are stored apart from the elements, keyed by the element's index.
 */
public class ConnectedList extends ArrayList
{
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * The only two connector values accepted; any other value is rejected when it is set.
     */
    public static final int AND = 1;
    public static final int OR = 0;
    /**
     * Maps an element's index (as Integer) to its connector (as Integer). Entries are keyed by
     * position, not by element, so they do not follow an element if the list is reordered.
     */
    Map connectorDetails = new HashMap();

    /**
     * Create ConnectedList objects.
     */

    public ConnectedList ( )
    {
        super( );
    }


    public ConnectedList( int initialCapacity )
    {
        super( initialCapacity );
    }


    public ConnectedList( Collection collection )
    {
        super( collection );
    }

    /**
     * Set the operator connecting the given element to the next element in the list. The operator can be AND or OR
     * 
     * @param object Object whose index needs to be fetched from the list
     * @param logicalOperator The operator which needs to be set for the next object
     *        in the list
     */

    public void setConnectorToNextElement( Object object, int logicalOperator )
    {
        logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug" , "ConnectedList/setConnectorToNextElement" ) );

        // The check runs before indexOf, so an invalid operator never leaves an entry in the map.
        if ( logicalOperator != AND && logicalOperator != OR )
        {
            logger.error( LoggerMessages.getMessage( "ErrorMethodDebug" , "ConnectedList/setConnectorToNextElement",
                          "Invalid operator specified as connector"  ) );
            throw new RuntimeException( "Invalid operator specified as connector" );
        }

        // indexOf returns the first matching position, so with duplicate elements the connector
        // always lands on the first one. For an element not in the list it returns -1, and the
        // connector is stored under -1.
        connectorDetails.put( new Integer( indexOf ( object ) ), new Integer( logicalOperator ) );

        logger.debug( LoggerMessages.getMessage( "LeftMethodDebug" , "ConnectedList/setConnectorToNextElement" ) );
    }

    /**
     * Remove the element at the given index together with the connector stored for that index.
     * 
     * @param index index of the element whose connector is to be removed
     * 
     * @return the removed connector, or null if none was set
     */

    @Override
    public Object remove( int index )
    {

        logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug" , "ConnectedList/remove" ) );

        Object object = null;
        // The element is dropped from the list along with its connector entry.
        // An index with no connector returns null.
        super.remove( index );
        object =  connectorDetails.remove( new Integer( index ) ) ;
        // The connectors of the later elements move down with their elements.
        Map shifted = new HashMap();
        for ( Object key : connectorDetails.keySet( ) )
        {
            int position = ( ( Integer )key ).intValue( );
            shifted.put( new Integer( position > index ? position - 1 : position ), connectorDetails.get( key ) );
        }
        connectorDetails = shifted;

        logger.debug( LoggerMessages.getMessage( "LeftMethodDebug" , "ConnectedList/remove" ) );

        return object;
    }

    /**
     * Returns the connector set for the first occurrence of the given element. It throws if none
     * was set for that index, including when the element is absent, because that lookup uses key
     * -1.
     */
    public int getConnectorToNextElement( Object object )
    {

        logger.debug( LoggerMessages.getMessage( "EnteredMethodDebug" , "ConnectedList/getConnectorToNextElement" ) );

        // The key is built twice from two indexOf calls. Both resolve to the same first occurrence
        // unless the list changes between them.
        if ( connectorDetails.containsKey( new Integer( indexOf( object ) ) ) )
        {
            logger.debug( LoggerMessages.getMessage( "LeftMethodDebug" , "ConnectedList/getConnectorToNextElement" ) );
            return ( ( Integer )connectorDetails.get( new Integer( indexOf( object ) ) ) ).intValue( );

        }
        else
        {
            logger.error( LoggerMessages.getMessage( "ErrorMethodDebug" , "ConnectedList/getConnectorToNextElement",
                          "Invalid operator specified as connector") );
            throw new RuntimeException( "Invalid operator specified as connector" );
        }
    }
}

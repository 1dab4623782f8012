package oracle.iam.oimcommon.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Batches up a list of objects: wrap a collection or set of objects in one of 
 * these and use the hasValues() / getValues() / next() functions to loop through it.
 * The getValues() function will return a list, no bigger than the batchSize 
 * passed into the constructor. Don't forget to call the next() function, unless
 * you don't want to loop through your values!
 * 
 */

public class ListBatcher<T> {
    
    List<List<T>> batches;
    int batchSize;
    int pos = 0;
    
    /**
     * A null collection throws NullPointerException; an empty one gives zero batches. Example: 5
     * items with batchSize 2 give batches of 2, 2 and 1.
     */
    public ListBatcher (Collection<T> items, int batchSize) {
        
        this.batchSize = batchSize;
        
        batches = new ArrayList<List<T>>();
        List<T> currentList = null;
        
        for (T item : items) {

            // A batchSize of 0 or less still puts one item in each batch, since a new list is only
            // started after an item is added.
            if (currentList == null || currentList.size() >= batchSize) {
                currentList = new ArrayList<T>();
                batches.add(currentList);
            }
 
            currentList.add(item);
        }
    
    }
    
    /**
     * False once next() has moved past the last batch.
     */
    public boolean hasValues() {

        if (pos < batches.size()) {
            return batches.get(pos).size() > 0;
        }
        
        return false;
        
    }
    
    public void next() {
        
        pos++;
        
    }
    
    /**
     * Returns null past the last batch; the returned list is the stored batch itself.
     */
    public List<T> getValues() {
        
        if (pos < batches.size()) {
            return batches.get(pos);
        }

        return null;

    }
    
    /**
     * @return The number of times you will need to call next() and getValues() to iterate through the entire list.
     */
    public int getNumberOfBatches() {
        
        return this.batches.size();
        
    }
    
    /**
     * Gives you the current batch number. Note that it starts at 1, not 0.
     */
    public int getCurrentBatchNumber() {
        
        // Example: before any next() call this returns 1.
        return this.pos + 1;
        
    }
    
}

package oracle.iam.platform.authopss.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Util class that splits a collection into batches of a given size.
 *
 */
public class ListBatcher<T> {

	
	
	List<List<T>> batches;
	int batchSize;
	int pos = 0;
	
	
	/**
	 * All batches are built up front. A batchSize of zero or less gives one item per batch, and
	 * empty items give no batch at all.
	 */
	public ListBatcher(Collection<T> items, int batchSize) {
		
		this.batchSize = batchSize;
		
		//initialize lists
		batches = new ArrayList<List<T>>();

		//add the items in respective lists
		List<T> currentList = null;
		for (T item:items) {			
			if(currentList==null || currentList.size()>=batchSize){
				 currentList = new ArrayList<T>();
	    		 batches.add(currentList);
			}
			currentList.add(item);
		}
		
		

	}

	public boolean hasValues() {
		if (pos<batches.size()) {
			return batches.get(pos).size()>0;
		}
		return false;
	}

	public void next() {
		pos++;
	}

	public List<T> getValues() {
		if (pos<batches.size()) {
			return batches.get(pos);
		}
		return null;
	}
	
	//return total number of batches
	public int getNumberOfBatches(){
		return batches.size();
	}
	
	/**
	 * 1-based, so it is one more than the index getValues() reads.
	 */
	public int getCurrentBatchNumber(){
		return pos+1;
	}

}

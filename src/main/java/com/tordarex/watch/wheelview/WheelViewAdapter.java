package com.tordarex.watch.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    
	/**
	 * Returns the view for the item at index; convertView, when not null, is an earlier view that
	 * may be reused.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	public int getItemsCount();
	
    /**
     * Same contract as getItem, but for a slot with no data item.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

}

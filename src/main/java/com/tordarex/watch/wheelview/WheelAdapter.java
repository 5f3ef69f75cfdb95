package com.tordarex.watch.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    
    // Gets items count
    public int getItemsCount();
    
    // Gets a specific item
    public String getItem(int index);
    
    // Gets maximum item length. It is used to determine the wheel width.
    public int getMaximumLength();
}

/*
 * Contract for reacting when an item moves between two positions or is dismissed at one.
 */
package com.velnevio.baselibrary.recycleview.itemtouch;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);
    void onItemDissmiss(int position);

}

// Stand-in for IRecyclerView's universaladapter.recyclerview.MultiItemTypeSupport (com.aspsine.irecyclerview
// fork, not served by any registry).
package com.aspsine.irecyclerview.universaladapter.recyclerview;

public interface MultiItemTypeSupport<T> {
    /** Layout to inflate for a row of the given view type. */
    int getLayoutId(int itemType);

    /** View type of the item at data index position. */
    int getItemViewType(int position, T t);
}

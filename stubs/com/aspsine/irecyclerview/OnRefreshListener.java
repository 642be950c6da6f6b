// Stand-in for IRecyclerView's OnRefreshListener (com.aspsine.irecyclerview fork, not served by any registry).
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}

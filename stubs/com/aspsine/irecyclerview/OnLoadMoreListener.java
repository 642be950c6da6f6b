// Stand-in for IRecyclerView's OnLoadMoreListener (com.aspsine.irecyclerview fork, not served by any registry).
package com.aspsine.irecyclerview;

import android.view.View;

public interface OnLoadMoreListener {
    /** @param loadMoreView the list's load-more footer */
    void onLoadMore(View loadMoreView);
}

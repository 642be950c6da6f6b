// Stand-in for IRecyclerView's universaladapter PageBean (com.aspsine.irecyclerview fork, not served by any
// registry): whether the next page of data replaces the list (refresh) or is appended to it.
package com.aspsine.irecyclerview.universaladapter;

public class PageBean {
    private boolean refresh = true;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}

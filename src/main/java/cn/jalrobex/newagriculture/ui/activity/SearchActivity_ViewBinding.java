/*
 * Binds SearchActivity's list, loading tip and search bar container to views found by id under a
 * root view, which by default is the window's decor view. unbind nulls the three fields and throws
 * IllegalStateException if it is called a second time.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
        target.mLoadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'mLoadedTip'", LoadingTip.class);
        // The search bar is bound as a plain View with no type cast, since SearchActivity only
        // looks up its children.
        target.searchBar = Utils.findRequiredView(source, R.id.layout_search, "field 'searchBar'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes any later unbind call fail at the check above.
        this.target = null;

        target.irc = null;
        target.mLoadedTip = null;
        target.searchBar = null;
    }
}

/*
 * Binds irc and loadedTip in CropPestListFragment to the views with those ids, and the lookup
 * fails if a view is missing or has the wrong type. unbind sets both fields back to null, which
 * the fragment's null check on irc relies on. Calling unbind a second time throws.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

public class CropPestListFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null on unbind; this null marks the bindings as cleared.
   */
  private CropPestListFragment target;

  @UiThread
  public CropPestListFragment_ViewBinding(CropPestListFragment target, View source) {
    this.target = target;

    // The string names the field in the error raised when the view is absent.
    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'loadedTip'", LoadingTip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropPestListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irc = null;
    target.loadedTip = null;
  }
}

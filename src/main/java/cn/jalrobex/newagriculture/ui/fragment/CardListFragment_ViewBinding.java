/*
 * Connects CardListFragment's two bound fields to their views in the inflated layout, and clears
 * them again when unbound. findRequiredViewAsType looks each one up by id and checks its type. The
 * error text names the field.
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

public class CardListFragment_ViewBinding implements Unbinder {
  private CardListFragment target;

  @UiThread
  public CardListFragment_ViewBinding(CardListFragment target, View source) {
    this.target = target;

    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'loadedTip'", LoadingTip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardListFragment target = this.target;
    // A second unbind call throws, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what CardListFragment's null checks on irc and loadedTip rely on to
    // skip work after unbinding.
    target.irc = null;
    target.loadedTip = null;
  }
}

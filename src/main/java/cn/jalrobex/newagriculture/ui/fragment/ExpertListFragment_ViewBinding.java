/*
 * Binds the seven annotated view fields of ExpertListFragment by id from a root view, and sets
 * them back to null on unbind.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

public class ExpertListFragment_ViewBinding implements Unbinder {
  private ExpertListFragment target;

  @UiThread
  public ExpertListFragment_ViewBinding(ExpertListFragment target, View source) {
    this.target = target;

    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'loadedTip'", LoadingTip.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'linearLayout'", LinearLayout.class);
    target.txtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'txtSort'", TextView.class);
    target.rayoutSort = Utils.findRequiredViewAsType(source, R.id.rayout_sort, "field 'rayoutSort'", RelativeLayout.class);
    target.txtSortTime = Utils.findRequiredViewAsType(source, R.id.txt_sort_time, "field 'txtSortTime'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_xiala, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertListFragment target = this.target;
    // A second unbind fails here because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these to null is what the fragment's null checks on irc and loadedTip detect once
    // its view is gone.
    target.irc = null;
    target.loadedTip = null;
    target.linearLayout = null;
    target.txtSort = null;
    target.rayoutSort = null;
    target.txtSortTime = null;
    target.imageView = null;
  }
}

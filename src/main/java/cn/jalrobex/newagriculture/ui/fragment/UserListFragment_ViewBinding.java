/*
 * Binds UserListFragment's seven @BindView fields to views found by id in the inflated layout, and
 * clears them again. The constructor looks up each id in source and casts it to the field's type;
 * Butter Knife's findRequiredViewAsType throws when a view is missing. unbind nulls target first,
 * so a second call throws IllegalStateException, and then nulls every field. This is why the
 * fragment's updateListView and showErrorTip check irc for null.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.jalrobex.common.commonwidget.LoadingTip;

public class UserListFragment_ViewBinding implements Unbinder {
  private UserListFragment target;

  @UiThread
  public UserListFragment_ViewBinding(UserListFragment target, View source) {
    this.target = target;

    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.loadedTip, "field 'loadedTip'", LoadingTip.class);
    target.mSpinnerCrop = Utils.findRequiredViewAsType(source, R.id.spinner_crop, "field 'mSpinnerCrop'", Spinner.class);
    target.mSpinnerOrder = Utils.findRequiredViewAsType(source, R.id.spinner_order, "field 'mSpinnerOrder'", Spinner.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'linearLayout'", LinearLayout.class);
    target.txtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'txtSort'", TextView.class);
    target.rayoutSort = Utils.findRequiredViewAsType(source, R.id.rayout_sort, "field 'rayoutSort'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irc = null;
    target.loadedTip = null;
    target.mSpinnerCrop = null;
    target.mSpinnerOrder = null;
    target.linearLayout = null;
    target.txtSort = null;
    target.rayoutSort = null;
  }
}

/*
 * Binds MyCropListActivity's list view and tips label from a root view, and clears both on unbind.
 * The one-argument constructor uses the window's decor view as that root. unbind works only once:
 * a second call finds target null and throws.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;

public class MyCropListActivity_ViewBinding implements Unbinder {
  private MyCropListActivity target;

  @UiThread
  public MyCropListActivity_ViewBinding(MyCropListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCropListActivity_ViewBinding(MyCropListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or has another view type, and names the
    // field in its message.
    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    target.loadedTip = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'loadedTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCropListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.irc = null;
    target.loadedTip = null;
  }
}

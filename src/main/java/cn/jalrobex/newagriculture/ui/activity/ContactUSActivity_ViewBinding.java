/*
 * Binds the version label and the launcher image of a ContactUSActivity layout to its fields
 * through Butterknife, and nulls them on unbind. Each lookup throws with the field's name if the
 * id is absent or the view is not the expected type. The one-argument constructor searches the
 * window's decor view.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class ContactUSActivity_ViewBinding implements Unbinder {
  private ContactUSActivity target;

  @UiThread
  public ContactUSActivity_ViewBinding(ContactUSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactUSActivity_ViewBinding(ContactUSActivity target, View source) {
    this.target = target;

    target.txtVersionName = Utils.findRequiredViewAsType(source, R.id.txt_version_name, "field 'txtVersionName'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_laucher, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactUSActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersionName = null;
    target.imageView = null;
  }
}

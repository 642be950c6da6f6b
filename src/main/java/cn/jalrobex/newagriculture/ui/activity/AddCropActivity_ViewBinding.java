/*
 * Copies views from AddCropActivity's layout into the activity's view fields and clears them
 * again. The one-argument constructor searches the window's decor view, while the two-argument one
 * searches any given root. Each lookup requires the id to be present and of the stated class.
 * unbind nulls the back-reference before the fields, so a second call throws instead of clearing
 * twice.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class AddCropActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks this binding as cleared.
   */
  private AddCropActivity target;

  @UiThread
  public AddCropActivity_ViewBinding(AddCropActivity target) {
    // Searching the decor view makes every id in the activity's content reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCropActivity_ViewBinding(AddCropActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view has
    // another class.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_xiala, "field 'imageView'", ImageView.class);
    target.mLayoutCrop = Utils.findRequiredViewAsType(source, R.id.layout_crop, "field 'mLayoutCrop'", LinearLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtArea = Utils.findRequiredViewAsType(source, R.id.et_area, "field 'mEtArea'", EditText.class);
    target.txtSortTime = Utils.findRequiredViewAsType(source, R.id.txt_sort_time, "field 'txtSortTime'", TextView.class);
    target.mLayoutProfessional = Utils.findRequiredViewAsType(source, R.id.layout_professional, "field 'mLayoutProfessional'", LinearLayout.class);
    target.mTxtCity = Utils.findRequiredViewAsType(source, R.id.txt_city, "field 'mTxtCity'", TextView.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mEtBatch = Utils.findRequiredViewAsType(source, R.id.et_batch, "field 'mEtBatch'", EditText.class);
    target.txtSort = Utils.findRequiredViewAsType(source, R.id.txt_sort, "field 'txtSort'", TextView.class);
    target.rayoutSort = Utils.findRequiredViewAsType(source, R.id.rayout_sort, "field 'rayoutSort'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCropActivity target = this.target;
    // Guards against a second unbind, since the back-reference is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so that a repeated unbind reaches the check above.
    this.target = null;

    // After this the activity's view fields are null and must not be used until bound again.
    target.imageView = null;
    target.mLayoutCrop = null;
    target.mEtName = null;
    target.mEtArea = null;
    target.txtSortTime = null;
    target.mLayoutProfessional = null;
    target.mTxtCity = null;
    target.mEtAddress = null;
    target.mEtBatch = null;
    target.txtSort = null;
    target.rayoutSort = null;
  }
}

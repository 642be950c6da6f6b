/*
 * Connects MyCardListActivity's @BindView fields to the views with matching ids under a root view,
 * and clears them again. The one-argument constructor uses the activity window's decor view as
 * that root; unbind nulls every bound field and may run only once.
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

import com.aspsine.irecyclerview.IRecyclerView;

public class MyCardListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private MyCardListActivity target;

  @UiThread
  public MyCardListActivity_ViewBinding(MyCardListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCardListActivity_ViewBinding(MyCardListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name appears in that error.
    target.mImageHeadicon = Utils.findRequiredViewAsType(source, R.id.image_headicon, "field 'mImageHeadicon'", ImageView.class);
    target.mImageSex = Utils.findRequiredViewAsType(source, R.id.image_sex, "field 'mImageSex'", ImageView.class);
    target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mTxtNickname'", TextView.class);
    target.mTxtCrops = Utils.findRequiredViewAsType(source, R.id.txt_crops, "field 'mTxtCrops'", TextView.class);
    target.mTxtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'mTxtLocation'", TextView.class);
    target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.image_photo, "field 'imageViewPhoto'", ImageView.class);
    target.mImageRenzheng = Utils.findRequiredViewAsType(source, R.id.image_renzheng, "field 'mImageRenzheng'", ImageView.class);
    target.txtExpert = Utils.findRequiredViewAsType(source, R.id.txt_expert, "field 'txtExpert'", TextView.class);
    // irc becomes null on unbind, which is what MyCardListActivity.returnCardListData checks to
    // skip late replies.
    target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardListActivity target = this.target;
    // A second unbind call throws here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageHeadicon = null;
    target.mImageSex = null;
    target.mTxtNickname = null;
    target.mTxtCrops = null;
    target.mTxtLocation = null;
    target.imageViewPhoto = null;
    target.mImageRenzheng = null;
    target.txtExpert = null;
    target.irc = null;
  }
}

/*
 * Connects SendCardActivity's fields for its photo picker, content input, location text, grid,
 * crop selector and layout containers to views found by id under a root view, which by default is
 * the window's decor view. Each lookup needs the id to exist and the view to match the field's
 * declared type, or binding fails. unbind nulls every field it set and may run only once, so any
 * code that reads these fields after unbind gets null.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class SendCardActivity_ViewBinding implements Unbinder {
    private SendCardActivity target;

    @UiThread
    public SendCardActivity_ViewBinding(SendCardActivity target) {
        // The decor view is the root of the whole window, so every id below is searched there.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendCardActivity_ViewBinding(SendCardActivity target, View source) {
        // The target is kept so that unbind can clear the same object's fields later.
        this.target = target;

        target.mImageSelephoto = Utils.findRequiredViewAsType(source, R.id.image_selephoto, "field 'mImageSelephoto'", ImageView.class);
        target.mEditContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'mEditContent'", EditText.class);
        target.mTxtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'mTxtLocation'", TextView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
        target.txt_selectCrop = Utils.findRequiredViewAsType(source, R.id.txt_selectCrop, "field 'txt_selectCrop'", TextView.class);
        // The field imageXiala is bound to the view with id image_xiala.
        target.imageXiala = Utils.findRequiredViewAsType(source, R.id.image_xiala, "field 'imageXiala'", ImageView.class);
        // The class passed here must match the view type in the layout, a RelativeLayout for this
        // container and a LinearLayout for the photo layout below.
        target.rayoutSort = Utils.findRequiredViewAsType(source, R.id.rayout_sort, "field 'rayoutSort'", RelativeLayout.class);
        target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendCardActivity target = this.target;
        // A repeated unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.mImageSelephoto = null;
        target.mEditContent = null;
        target.mTxtLocation = null;
        target.gridView = null;
        target.txt_selectCrop = null;
        target.imageXiala = null;
        target.rayoutSort = null;
        target.layoutPhoto = null;
    }
}

/*
 * Binds the ten view fields of ImageListActivity to their views by ID and clears them again on
 * unbind.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

import com.aspsine.irecyclerview.IRecyclerView;
import com.donkingliang.labels.LabelsView;
import com.edmodo.cropper.CropImageView;

public class ImageListActivity_ViewBinding implements Unbinder
{
    private ImageListActivity target;

    @UiThread
    public ImageListActivity_ViewBinding(ImageListActivity target)
    {
        // The one-argument form looks views up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageListActivity_ViewBinding(ImageListActivity target, View source)
    {
        this.target = target;
        // Each lookup throws if the ID is missing or the view has another type, and the quoted
        // field name goes into that error message.
        target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.CropImageView, "field 'mCropImageView'", CropImageView.class);
        target.mLabelsView = Utils.findRequiredViewAsType(source, R.id.labels, "field 'mLabelsView'", LabelsView.class);
        target.btnCrop = Utils.findRequiredViewAsType(source, R.id.btn_crop, "field 'btnCrop'", Button.class);
        target.txtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'txtScore'", TextView.class);
        target.imageResult = Utils.findRequiredViewAsType(source, R.id.image_result, "field 'imageResult'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
        target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
        target.txtLink = Utils.findRequiredViewAsType(source, R.id.txt_link, "field 'txtLink'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        ImageListActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field drops the activity's references to its views once unbound.
        target.mIrc = null;
        target.mImageView = null;
        target.mCropImageView = null;
        target.mLabelsView = null;
        target.btnCrop = null;
        target.txtScore = null;
        target.imageResult = null;
        target.txtName = null;
        target.txtDesc = null;
        target.txtLink = null;
    }
}

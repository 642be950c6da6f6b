/*
 * Connects the user profile screen's header views and post list to the matching fields of
 * UserDetailActivity, and releases them again. The one-argument constructor passes the activity's
 * window decor view to the two-argument constructor as the root. That constructor finds each view
 * by id, checks its class and assigns it to the field. unbind() nulls every bound field, which is
 * why the activity's callbacks check txtFocus and irc for null.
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

public class UserDetailActivity_ViewBinding implements Unbinder {
    private UserDetailActivity target;

    @UiThread
    public UserDetailActivity_ViewBinding(UserDetailActivity target) {
        // The decor view contains the activity's whole content layout, so it is a root from which
        // every bound id can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserDetailActivity_ViewBinding(UserDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
        // view is of another class.
        target.mImageHeadicon = Utils.findRequiredViewAsType(source, R.id.image_headicon, "field 'mImageHeadicon'", ImageView.class);
        target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mTxtNickname'", TextView.class);
        target.txtFocus = Utils.findRequiredViewAsType(source, R.id.txt_focus, "field 'txtFocus'", TextView.class);
        target.txtFans = Utils.findRequiredViewAsType(source, R.id.txt_fans, "field 'txtFans'", TextView.class);
        target.txtCrops = Utils.findRequiredViewAsType(source, R.id.txt_crops, "field 'txtCrops'", TextView.class);
        target.mImageSex = Utils.findRequiredViewAsType(source, R.id.image_sex, "field 'mImageSex'", ImageView.class);
        target.mTxtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'mTxtLocation'", TextView.class);
        target.mImageRenzheng = Utils.findRequiredViewAsType(source, R.id.image_renzheng, "field 'mImageRenzheng'", ImageView.class);
        // The post list is bound as the library's IRecyclerView class, so the layout element must
        // be that widget or a subclass.
        target.irc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'irc'", IRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserDetailActivity target = this.target;
        // Nulling this.target before the fields makes any later unbind() call fail here instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageHeadicon = null;
        target.mTxtNickname = null;
        target.txtFocus = null;
        target.txtFans = null;
        target.txtCrops = null;
        target.mImageSex = null;
        target.mTxtLocation = null;
        target.mImageRenzheng = null;
        target.irc = null;
    }
}

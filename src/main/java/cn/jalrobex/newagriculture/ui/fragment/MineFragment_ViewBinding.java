/*
 * Binds MineFragment's view fields to the views of its inflated layout and clears them again. The
 * constructor looks up each id in source and assigns the view to the matching field; unbind nulls
 * the same fields, which is why the fragment null-checks mTxtCrop and txtExpertItem in code that
 * can run after its views are gone.
 */
package cn.jalrobex.newagriculture.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set to null once unbind has run, which marks the bindings as cleared.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field through the
        // description string, when an id is missing from source or the view has another type, so a
        // layout edit that drops or retypes one of these ids fails here at bind time.
        target.mLoginImageHead = Utils.findRequiredViewAsType(source, R.id.login_image_head, "field 'mLoginImageHead'", ImageView.class);
        target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mTxtNickname'", TextView.class);
        target.mTxtCrop = Utils.findRequiredViewAsType(source, R.id.txt_crop, "field 'mTxtCrop'", TextView.class);
        target.mBtnCangku = Utils.findRequiredViewAsType(source, R.id.btn_cangku, "field 'mBtnCangku'", Button.class);
        target.mRalyoutUser = Utils.findRequiredViewAsType(source, R.id.ralyout_user, "field 'mRalyoutUser'", RelativeLayout.class);
        target.mTxtCollect = Utils.findRequiredViewAsType(source, R.id.txt_collect, "field 'mTxtCollect'", TextView.class);
        target.mLinearCollect = Utils.findRequiredViewAsType(source, R.id.linear_collect, "field 'mLinearCollect'", LinearLayout.class);
        target.mTxtFocus = Utils.findRequiredViewAsType(source, R.id.txt_focus, "field 'mTxtFocus'", TextView.class);
        target.mLinearFocus = Utils.findRequiredViewAsType(source, R.id.linear_focus, "field 'mLinearFocus'", LinearLayout.class);
        target.mTxtFans = Utils.findRequiredViewAsType(source, R.id.txt_fans, "field 'mTxtFans'", TextView.class);
        target.mLinearFans = Utils.findRequiredViewAsType(source, R.id.linear_fans, "field 'mLinearFans'", LinearLayout.class);
        target.mIconFocus = Utils.findRequiredViewAsType(source, R.id.icon_focus, "field 'mIconFocus'", ImageView.class);
        target.mRelayFocus = Utils.findRequiredViewAsType(source, R.id.relay_focus, "field 'mRelayFocus'", RelativeLayout.class);
        target.mIconCrop = Utils.findRequiredViewAsType(source, R.id.icon_crop, "field 'mIconCrop'", ImageView.class);
        target.mRelayCrop = Utils.findRequiredViewAsType(source, R.id.relay_crop, "field 'mRelayCrop'", RelativeLayout.class);
        target.mIconScore = Utils.findRequiredViewAsType(source, R.id.icon_score, "field 'mIconScore'", ImageView.class);
        target.mRelayScore = Utils.findRequiredViewAsType(source, R.id.relay_score, "field 'mRelayScore'", RelativeLayout.class);
        target.mIconLevelup = Utils.findRequiredViewAsType(source, R.id.icon_levelup, "field 'mIconLevelup'", ImageView.class);
        target.mRelayLevelup = Utils.findRequiredViewAsType(source, R.id.relay_levelup, "field 'mRelayLevelup'", RelativeLayout.class);
        target.mIconSettting = Utils.findRequiredViewAsType(source, R.id.icon_settting, "field 'mIconSettting'", ImageView.class);
        target.mRelaySetting = Utils.findRequiredViewAsType(source, R.id.relay_setting, "field 'mRelaySetting'", RelativeLayout.class);
        target.mBtnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
        // The fragment's updateExpertView writes the expert status text into this view and guards
        // against it being null.
        target.txtExpertItem = Utils.findRequiredViewAsType(source, R.id.txt_expert, "field 'txtExpertItem'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the nulling below still
        // reaches the fragment; a second call throws instead of running again.
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field assigned in the constructor is reset here, including mBtnCangku, which the
        // fragment never gives a listener.
        target.mLoginImageHead = null;
        target.mTxtNickname = null;
        target.mTxtCrop = null;
        target.mBtnCangku = null;
        target.mRalyoutUser = null;
        target.mTxtCollect = null;
        target.mLinearCollect = null;
        target.mTxtFocus = null;
        target.mLinearFocus = null;
        target.mTxtFans = null;
        target.mLinearFans = null;
        target.mIconFocus = null;
        target.mRelayFocus = null;
        target.mIconCrop = null;
        target.mRelayCrop = null;
        target.mIconScore = null;
        target.mRelayScore = null;
        target.mIconLevelup = null;
        target.mRelayLevelup = null;
        target.mIconSettting = null;
        target.mRelaySetting = null;
        target.mBtnLogout = null;
        target.txtExpertItem = null;
    }
}

/*
 * Connects ExpertDetailActivity's view fields to the views in its layout, and later clears them.
 * The one-argument constructor searches the activity's whole window; the two-argument one takes
 * any root view and assigns each field by resource id and expected type, using
 * Utils.findRequiredViewAsType, which fails if a view is missing or has the wrong type. unbind
 * nulls every field again and drops the stored activity, so calling it a second time throws. The
 * fields set here must match the @BindView fields in the activity one for one.
 */
package cn.jalrobex.newagriculture.ui.activity;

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

public class ExpertDetailActivity_ViewBinding implements Unbinder {
	/**
	 * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
	 * detected.
	 */
	private ExpertDetailActivity target;

	@UiThread
	public ExpertDetailActivity_ViewBinding(ExpertDetailActivity target) {
		// Uses the window's decor view as the root, so any view in the activity's layout can be
		// found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ExpertDetailActivity_ViewBinding(ExpertDetailActivity target, View source) {
		this.target = target;

		// The quoted field description is what the error message names when a view is missing or
		// of the wrong type.
		target.mImageSex = Utils.findRequiredViewAsType(source, R.id.image_sex, "field 'mImageSex'", ImageView.class);
		target.mImageHeadicon = Utils.findRequiredViewAsType(source, R.id.image_headicon, "field 'mImageHeadicon'", ImageView.class);
		target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mTxtNickname'", TextView.class);
		target.mTxtOrg = Utils.findRequiredViewAsType(source, R.id.txt_org, "field 'mTxtOrg'", TextView.class);
		target.mTxtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'mTxtAddress'", TextView.class);
		target.mImageFocus = Utils.findRequiredViewAsType(source, R.id.image_focus, "field 'mImageFocus'", ImageView.class);
		target.mTxtFocus = Utils.findRequiredViewAsType(source, R.id.txt_focus, "field 'mTxtFocus'", TextView.class);
		target.mRayoutFoucs = Utils.findRequiredViewAsType(source, R.id.rayout_foucs, "field 'mRayoutFoucs'", RelativeLayout.class);
		target.mImageQu = Utils.findRequiredViewAsType(source, R.id.image_qu, "field 'mImageQu'", ImageView.class);
		target.mRayoutQu = Utils.findRequiredViewAsType(source, R.id.rayout_qu, "field 'mRayoutQu'", RelativeLayout.class);
		target.mTxtQus = Utils.findRequiredViewAsType(source, R.id.txt_qus, "field 'mTxtQus'", TextView.class);
		target.mLinearFocus = Utils.findRequiredViewAsType(source, R.id.linear_focus, "field 'mLinearFocus'", LinearLayout.class);
		target.mTxtZan = Utils.findRequiredViewAsType(source, R.id.txt_zan, "field 'mTxtZan'", TextView.class);
		target.mLinearCollect = Utils.findRequiredViewAsType(source, R.id.linear_collect, "field 'mLinearCollect'", LinearLayout.class);
		target.mTxtFans = Utils.findRequiredViewAsType(source, R.id.txt_fans, "field 'mTxtFans'", TextView.class);
		target.mLinearFans = Utils.findRequiredViewAsType(source, R.id.linear_fans, "field 'mLinearFans'", LinearLayout.class);
		target.mTxtInfro = Utils.findRequiredViewAsType(source, R.id.txt_infro, "field 'mTxtInfro'", TextView.class);
		target.mTxtCrops = Utils.findRequiredViewAsType(source, R.id.txt_crops, "field 'mTxtCrops'", TextView.class);
		target.mTxtArea = Utils.findRequiredViewAsType(source, R.id.txt_area, "field 'mTxtArea'", TextView.class);
		target.mTxtCommentCount = Utils.findRequiredViewAsType(source, R.id.txt_comment_count, "field 'mTxtCommentCount'", TextView.class);
		target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ExpertDetailActivity target = this.target;
		// Clears the stored activity before nulling its fields, so a second call throws instead of
		// touching them again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mImageSex = null;
		target.mImageHeadicon = null;
		target.mTxtNickname = null;
		target.mTxtOrg = null;
		target.mTxtAddress = null;
		target.mImageFocus = null;
		target.mTxtFocus = null;
		target.mRayoutFoucs = null;
		target.mImageQu = null;
		target.mRayoutQu = null;
		target.mTxtQus = null;
		target.mLinearFocus = null;
		target.mTxtZan = null;
		target.mLinearCollect = null;
		target.mTxtFans = null;
		target.mLinearFans = null;
		target.mTxtInfro = null;
		target.mTxtCrops = null;
		target.mTxtArea = null;
		target.mTxtCommentCount = null;
		target.mIrc = null;
	}
}

/*
 * Binds ScoreInfoActivity's score text and list fields to views found by id under a root view,
 * which by default is the window's decor view. unbind clears both fields and may run only once,
 * because a second call throws IllegalStateException.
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

public class ScoreInfoActivity_ViewBinding implements Unbinder {
    private ScoreInfoActivity target;

    @UiThread
    public ScoreInfoActivity_ViewBinding(ScoreInfoActivity target) {
        // Using the decor view as the root searches the whole window for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScoreInfoActivity_ViewBinding(ScoreInfoActivity target, View source) {
        this.target = target;

        target.mTxtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'mTxtScore'", TextView.class);
        target.mIrc = Utils.findRequiredViewAsType(source, R.id.irc, "field 'mIrc'", IRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScoreInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.mTxtScore = null;
        target.mIrc = null;
    }
}

/*
 * Looks up the web view and the title text view in the activity's decor view, or in a given root,
 * and assigns them to the activity's fields. unbind clears those fields again.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class ClassRoomDetailActivity_ViewBinding implements Unbinder {
    private ClassRoomDetailActivity target;

    @UiThread
    public ClassRoomDetailActivity_ViewBinding(ClassRoomDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClassRoomDetailActivity_ViewBinding(ClassRoomDetailActivity target, View source) {
        this.target = target;

        target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_pest, "field 'txtTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassRoomDetailActivity target = this.target;
        // The target is cleared on the first call, so a second unbind throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebview = null;
        target.txtTitle = null;
    }
}

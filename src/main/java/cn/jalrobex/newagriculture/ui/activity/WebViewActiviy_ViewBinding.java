/*
 * Binds WebViewActiviy's web view from a root view, which is the window's decor view for the
 * one-argument constructor, and clears it on unbind. The lookup is required, so a missing id or
 * wrong type fails the binding. A second unbind throws because target is already null.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalrobex.newagriculture.R;

public class WebViewActiviy_ViewBinding implements Unbinder {
  private WebViewActiviy target;

  @UiThread
  public WebViewActiviy_ViewBinding(WebViewActiviy target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActiviy_ViewBinding(WebViewActiviy target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActiviy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}

package cn.jiguang.share.weibo.a;

import android.view.View;

/**
 * Stand-in for the JShare SDK's internal click handler of the Weibo page's title-bar button: a
 * click goes back, as the back key does.
 */
public class b implements View.OnClickListener {

    private final a page;

    public b(a page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.onBackPress();
    }
}

/*
 * Inflates its spinner and text from common_loading_tip and switches them by LoadStatus. Callers
 * set loading before a request, then empty, error or finish when it ends. Each state writes its
 * own fixed text first, so setTips must be called after the state is chosen or its text is
 * overwritten.
 */
package com.jalrobex.common.commonwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;

/**
 * State of a list shown in its place: loading (spinner), empty, error (with a tip), or finish (hidden).
 * Hidden until a state is set.
 */
public class LoadingTip extends LinearLayout {

    public enum LoadStatus {
        loading, empty, error, finish
    }

    private ProgressBar progress;
    private TextView tipText;

    public LoadingTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true adds the inflated children directly to this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.common_loading_tip, this, true);
        progress = (ProgressBar) findViewById(R.id.common_tip_progress);
        tipText = (TextView) findViewById(R.id.common_tip_text);
        // Starts gone, so nothing shows until the first state is set.
        setVisibility(GONE);
    }

    public void setLoadingTip(LoadStatus loadStatus) {
        // A null status throws NullPointerException at the switch.
        switch (loadStatus) {
            case loading:
                setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);
                tipText.setText("加载中...");
                break;
            case empty:
                setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                tipText.setText("暂无数据");
                break;
            case error:
                setVisibility(VISIBLE);
                progress.setVisibility(GONE);
                tipText.setText("加载失败");
                break;
            case finish:
                // finish hides the whole view and leaves spinner and text as they were; each
                // visible state sets both again.
                setVisibility(GONE);
                break;
        }
    }

    /** Text shown under the current state, e.g. the error's message. */
    public void setTips(String tips) {
        tipText.setText(tips);
    }
}

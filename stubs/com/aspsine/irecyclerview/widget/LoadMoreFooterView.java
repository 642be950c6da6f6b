// Stand-in for IRecyclerView's widget.LoadMoreFooterView (com.aspsine.irecyclerview fork, not served by any
// registry): the footer row that shows the load-more state.
package com.aspsine.irecyclerview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private final TextView mText;
    private Status mStatus = Status.GONE;

    public LoadMoreFooterView(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.GONE);
    }

    /**
     * Each status only changes one line of text in this stub, unlike IRecyclerView, whose footer
     * swaps between inflated loading, error and end views.
     */
    public void setStatus(Status status) {
        mStatus = status;
        switch (status) {
            case LOADING:
                mText.setText("正在加载...");
                break;
            case ERROR:
                mText.setText("加载失败");
                break;
            case THE_END:
                mText.setText("没有更多了");
                break;
            default:
                mText.setText("");
                break;
        }
        mText.setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
    }

    public Status getStatus() {
        return mStatus;
    }
}

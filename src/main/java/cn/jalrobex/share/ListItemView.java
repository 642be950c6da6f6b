/*
 * Builds a fixed-height list row with a label on the left and a ">" arrow on the right. Callers
 * construct it, call init once to add both children, and onMeasure pins the row's height.
 */
package cn.jalrobex.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListItemView extends RelativeLayout {

    private static final String TAG = "ListItemView";

    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds two new TextViews on every call, so a second call stacks duplicate labels and arrows.
     * The margins are raw pixels, and the size of 18 is in sp.
     */
    public void init(String content) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.setMargins(10, 10, 0, 10);
        addView(textView, layoutParams);

        TextView arrowView = new TextView(getContext());
        arrowView.setText(">");
        LayoutParams arrowParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(CENTER_VERTICAL);
        arrowParams.addRule(ALIGN_PARENT_RIGHT);
        arrowParams.setMargins(0, 0, 10, 0);
        addView(arrowView, arrowParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the offered width whatever its mode and forces the height to 100 pixels, both
        // EXACTLY, so the RelativeLayout places its children inside that box. Under an UNSPECIFIED
        // width the size can be 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 100;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}

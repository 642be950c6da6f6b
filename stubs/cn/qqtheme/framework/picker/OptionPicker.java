// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker, not served by any registry): a
// dialog listing the options as single choices; confirming reports the chosen index and text.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    private final Activity mActivity;
    private final String[] mItems;
    private boolean mCanceledOnTouchOutside = true;
    private float mDividerRatio = 1f;
    private int mShadowColor = Color.TRANSPARENT;
    private int mSelectedIndex;
    private int mTextSize = 16;
    private OnOptionPickListener mListener;

    public OptionPicker(Activity activity, String[] items) {
        mActivity = activity;
        mItems = items;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        mCanceledOnTouchOutside = canceled;
    }

    /** Share of the width a divider line covers; 0 draws no dividers. */
    public void setDividerRatio(float ratio) {
        mDividerRatio = ratio;
    }

    /** Colour (with the given alpha, 0-255) behind the selected option. */
    public void setShadowColor(int color, int alpha) {
        mShadowColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    /** The wheel's wrap-around; a list does not wrap, so there is nothing to turn off. */
    public void setCycleDisable(boolean disable) {
    }

    public void setTextSize(int sp) {
        mTextSize = sp;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    public void show() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_single_choice, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                view.setBackgroundColor(position == mSelectedIndex ? mShadowColor : Color.TRANSPARENT);
                return view;
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setSingleChoiceItems(adapter, mSelectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedIndex = which;
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null && mSelectedIndex >= 0 && mSelectedIndex < mItems.length) {
                            mListener.onOptionPicked(mSelectedIndex, mItems[mSelectedIndex]);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        ListView listView = dialog.getListView();
        // In this stub, setDividerRatio only matters when the ratio is 0 or less, which hides the
        // list's dividers. Any positive ratio keeps the list's default full-width dividers,
        // whereas AndroidPicker sets the width of its wheel's divider line from that share.
        if (mDividerRatio <= 0 && listView != null) listView.setDividerHeight(0);
        dialog.show();
    }
}

/*
 * Lists the user's score records; each row shows the action description, the points gained and the
 * record time. All items share view type 1, whose layout is the score row. convert checks the
 * holder's layout id before setItemValues fills the row.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.content.Context;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.ScoreInfo;

import com.aspsine.irecyclerview.universaladapter.ViewHolderHelper;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemRecycleViewAdapter;
import com.aspsine.irecyclerview.universaladapter.recyclerview.MultiItemTypeSupport;
import com.jalrobex.common.commonutils.TimeUtil;

import java.util.List;

public class ScoreListAdapter  extends MultiItemRecycleViewAdapter<ScoreInfo> {
    public ScoreListAdapter(Context context, List<ScoreInfo> datas) {
        super(context, datas, new MultiItemTypeSupport<ScoreInfo>() {

            @Override
            public int getLayoutId(int itemType) {
                return R.layout.item_list_score;
            }

            @Override
            public int getItemViewType(int position, ScoreInfo scoreInfo) {
                // Every record gets type 1; getLayoutId ignores the type, so all rows use the
                // score layout.
                return 1;
            }

        });
    }

    @Override
    public void convert(final ViewHolderHelper helper, final ScoreInfo item) {
        final int viewType = helper.getLayoutId();
        int position = getPosition(helper);
        switch (viewType) {
            case R.layout.item_list_score:
                setItemValues(helper, item, position);
                break;
        }
    }

    private void setItemValues(ViewHolderHelper helper, final ScoreInfo item, int position) {

        helper.setText(R.id.txt_score_title,item.getActionDesc());

        // Points are shown with a plus sign in front: an integral of 5 reads +5.
        helper.setText(R.id.txt_score, "+"+ String.valueOf(item.getIntegral()));
        // The record timestamp is formatted by TimeUtil.getDateTime.
        helper.setText(R.id.txt_score_time, TimeUtil.getDateTime(item.getRecordTimestamp()));

    }
}

/*
 * Shows the score-rules screen: it supplies the layout and a toolbar titled "积分规则" and loads no
 * data.
 */
package cn.jalrobex.newagriculture.ui.activity;

import cn.jalrobex.newagriculture.R;

import com.jalrobex.common.base.BaseActivity;

public class ScoreDetailActivity extends BaseActivity {

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score_detail;
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "积分规则", null,null );
    }
}

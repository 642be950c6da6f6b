/*
 * Shows the guide layout and leaves only through the enter button.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.view.View;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.utils.SpUtils;

import com.jalrobex.common.base.BaseActivity;

/**
 * First-open guide: stores FIRST_OPEN, which LaucherActivity reads, and opens the login screen
 * (which goes on to home when a user is cached, or from its back button).
 */
public class WelcomeGuideActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before the screen leaves, and finish takes this screen off
                // the back stack, so back from login does not return to it.
                SpUtils.putBoolean(WelcomeGuideActivity.this, "FIRST_OPEN", true);
                startActivity(LoginActivity.class);
                finish();
            }
        });
    }
}

/*
 * Launch screen that picks the next screen from a stored FIRST_OPEN flag. If the flag is not set,
 * the guide screen opens at once. Otherwise the home screen opens after a 3000 ms delay. The
 * routing runs from initPresenter; initView is left empty.
 */
package cn.jalrobex.newagriculture.ui.activity;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.utils.SpUtils;

import com.jalrobex.common.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LaucherActivity extends BaseActivity {


    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {
        if (!SpUtils.getBoolean(this,"FIRST_OPEN")) {
            startActivity(WelcomeGuideActivity.class);
            finish();
        } else {
            startHomeDelayed();
        }
    }

    private void startHomeDelayed() {
       new Timer().schedule(new TimerTask() {
           @Override
           public void run() {
               startActivity(HomeActivity.class);
               finish();
           }
       },3000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_laucher;
    }
}

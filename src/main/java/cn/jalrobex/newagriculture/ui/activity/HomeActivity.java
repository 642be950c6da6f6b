/*
 * initView builds the screen: a two-page pager tied to the tab labels, click handlers for the tabs
 * and entry tiles, an EventBus subscription and a first unread check. Tabs go through selectTab
 * and tiles through openOnClick, which for message screens clears the cached unread flag first.
 * showUnread recomputes the mark from ACache each time it runs; onActivityResult hands a picked
 * photo to ImageListActivity.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.jalrobex.newagriculture.AgrApplication;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.PushMessage;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.event.MessageEvent;
import cn.jalrobex.newagriculture.service.LoaderService;
import cn.jalrobex.newagriculture.ui.fragment.CardMainFragment;
import cn.jalrobex.newagriculture.ui.fragment.MineFragment;
import cn.jalrobex.newagriculture.ui.weight.NoScrollViewPager;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.base.BaseFragmentAdapter;
import com.jalrobex.common.commonutils.ACache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * Home: the community and mine tabs, switched by the bottom bar, and the entries to the screens that
 * nothing else opens; the mine tab opens the login screen while no user is cached. Shows the unread
 * mark the push receiver leaves (MessageEvent 4, "unReadMessage").
 */
public class HomeActivity extends BaseActivity {
    private NoScrollViewPager mViewPager;
    private TextView mTabCommunity;
    private TextView mTabMine;
    private TextView mUnread;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initPresenter() {
        // Sets an application-wide flag that the home screen has been shown; this class never
        // reads it back.
        AgrApplication.hasShowMainPage = true;
    }

    @Override
    public void initView() {
        mViewPager = findViewById(R.id.vp_home);
        mTabCommunity = findViewById(R.id.tab_community);
        mTabMine = findViewById(R.id.tab_mine);
        mUnread = findViewById(R.id.tv_unread);
        // Page order is the tab index used by selectTab: 0 is the community page and 1 the mine
        // page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CardMainFragment());
        fragments.add(new MineFragment());
        mViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(mTabCommunity.getText().toString(), mTabMine.getText().toString())));
        // Swiping is turned off, so pages change only through the tab clicks.
        mViewPager.setNoScroll(true);
        selectTab(0);
        mTabCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });
        mTabMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                // Selects the mine tab first, then opens login on top when no user is cached.
                if (AppCache.getInstance().getCurUserInfo() == null) {
                    startActivity(LoginActivity.class);
                }
            }
        });
        openOnClick(R.id.entry_bio_state, BioStateActivity.class, false);
        openOnClick(R.id.entry_bio_class, BiocontrolClassActivity.class, false);
        openOnClick(R.id.entry_crop, CropTypeListActivity.class, false);
        openOnClick(R.id.entry_expert, ExpertListActivity.class, false);
        // The last argument marks message screens: opening one clears the unread cache and hides
        // the mark before the screen starts.
        openOnClick(R.id.entry_msg_system, MessageListActivity.class, true);
        openOnClick(R.id.entry_msg_comment, CommentListActivity.class, true);
        openOnClick(R.id.entry_msg_invite, InviteCardListActivity.class, true);
        openOnClick(R.id.entry_msg_fans, MsgFansListActivity.class, true);
        openOnClick(R.id.entry_msg_praise, PraisedListActivity.class, true);
        findViewById(R.id.entry_recognize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for one photo with the camera offered, GIFs hidden and no preview; the
                // result comes back in onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false)
                        .setPreviewEnabled(false).start(HomeActivity.this, PhotoPicker.REQUEST_CODE);
            }
        });
        EventBus.getDefault().register(this);
        showUnread();
        startService(new Intent(this, LoaderService.class));
    }

    private void selectTab(int index) {
        mViewPager.setCurrentItem(index, false);
        mTabCommunity.setSelected(index == 0);
        mTabMine.setSelected(index == 1);
    }

    private void openOnClick(int id, final Class<?> cls, final boolean isMessage) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMessage) {
                    // Removing the cached message before showUnread makes the mark disappear at
                    // once, since showUnread treats a missing entry as nothing unread.
                    ACache.get(HomeActivity.this).remove("unReadMessage");
                    showUnread();
                }
                startActivity(cls);
            }
        });
    }

    private void showUnread() {
        PushMessage message = (PushMessage) ACache.get(this).getAsObject("unReadMessage");
        // Visible only when a message is cached and its hasNewMessage is true; a missing cache
        // entry hides the mark.
        mUnread.setVisibility(message != null && message.hasNewMessage() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.code == MessageEvent.EVENT_UPDATE_UNREAD_MESSAGE) {
            showUnread();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty result does nothing.
        if (requestCode == PhotoPicker.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                Intent intent = new Intent(this, ImageListActivity.class);
                // The recognition token is read from the agri.recognition.token system property at
                // each pick and passed on with the photo.
                intent.putExtra("accessToken", System.getProperty("agri.recognition.token", ""));
                // The first photo's path goes under both Image and ImagePath.
                intent.putExtra("Image", photos.get(0));
                intent.putExtra("ImagePath", photos.get(0));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

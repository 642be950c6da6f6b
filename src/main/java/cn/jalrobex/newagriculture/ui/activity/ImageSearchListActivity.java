/*
 * Shows a fixed list of image match results passed in through the Intent, in one column, with the
 * searched image beside it. initPresenter reads the serialized list and file path, and initView
 * builds the adapter from them with refresh and load-more turned off.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.ImageMatchInfo;
import cn.jalrobex.newagriculture.ui.adapter.ImageSearchListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.commonwidget.LoadingTip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSearchListActivity extends BaseActivity implements View.OnClickListener {
    private List<ImageMatchInfo> datas = new ArrayList<>();
    private ImageSearchListAdapter imageSearchListAdapter;
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    private String filePath;

    @Override
    public void initPresenter() {
        // initView uses these fields, so this must run before it; a missing extra makes
        // getSerializableExtra return null and leaves datas null.
        datas = (List<ImageMatchInfo>) getIntent().getSerializableExtra("IMAGE_SEARCH");
        filePath = getIntent().getStringExtra("IMAGE_PATH");
    }
    @Override
    public void initView() {
        setToolBarInfo(true, "图片识别Demo", null, null);
        // A grid with one span lays items out as a single column.
        irc.setLayoutManager(new GridLayoutManager(this, 1));
        imageSearchListAdapter = new ImageSearchListAdapter(this, datas);
        irc.setAdapter(imageSearchListAdapter);
        irc.setRefreshEnabled(false);
        irc.setLoadMoreEnabled(false);
        // The image view is filled only when a non-empty path was passed.
        if (StringUtils.isNotEmpty(filePath))
            Glide.with(this).load(new File(filePath)).into(imageView);
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_image_list;
    }

}

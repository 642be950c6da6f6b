/*
 * Shows the crop types passed in by the caller as a four-column grid and opens the pest screen for
 * a tapped crop. initPresenter replaces datas with the CROP_LIST extra and initView hands that
 * list to CropListAdapter, so the adapter gets whatever the intent carried, or null when the extra
 * is absent. Refresh and load-more are turned off, so the list never changes on this screen.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.ui.adapter.CropListAdapter;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.universaladapter.recyclerview.OnItemClickListener;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonwidget.LoadingTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 作物列表界面
 */
public class CropListActivity extends BaseActivity implements View.OnClickListener {
    private CropListAdapter cropListAdapter;
    @BindView(R.id.irc)
    IRecyclerView irc;
    @BindView(R.id.loadedTip)
    LoadingTip loadedTip;
    private EditText mEditSearch;
    private List<CropTypeBean> datas = new ArrayList<>();

    @Override
    public void initPresenter() {
        // The cast is unchecked: a list holding another element type fails only when an element is
        // read as CropTypeBean.
        datas = (List<CropTypeBean>) getIntent().getSerializableExtra("CROP_LIST");
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "作物列表", null, null);

        irc.setLayoutManager(new GridLayoutManager(this, 4));
        cropListAdapter = new CropListAdapter(this, datas);
        irc.setAdapter(cropListAdapter);
        irc.setRefreshEnabled(false);
        irc.setLoadMoreEnabled(false);

        cropListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                // The tapped crop is read from the adapter by position, and its id and name go to
                // CropPestActivity under CROP_ID and CROP_NAME with request code 101.
                Intent intent = new Intent(CropListActivity.this, CropPestActivity.class);
                CropTypeBean cropTypeBean = cropListAdapter.get(position);
                intent.putExtra("CROP_ID", cropTypeBean.getId());
                intent.putExtra("CROP_NAME", cropTypeBean.getCropName());
                startActivityForResult(intent, 101);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_type_list;
    }

    @Override
    public void onClick(View v) {

    }
}

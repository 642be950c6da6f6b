/*
 * Lets the user pick crops from a two-level list and returns them to the caller. The left ListView
 * shows the cached crop categories; choosing one sets selectedIndex, and updateSubList points
 * mList at that category's crops for the SelectAdapter on the right. Ticks are kept in the
 * adapter's map keyed by crop id, so they survive switching categories, and crops passed in
 * through the CROP_LIST extra start ticked. The toolbar action gathers every ticked crop across
 * all categories and returns them as CROP_LIST with RESULT_OK.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.ui.adapter.RootListViewAdapter;

import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.StringUtils;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropSelectListActivity extends BaseActivity {


    /**
     * Found by R.id.action_second; its text is rewritten with the current count whenever the
     * selection changes.
     */
    private Button btnConfirm;
    /**
     * Crops passed in by the caller; used once in initView to pre-tick the matching ids.
     */
    ArrayList<CropTypeBean> selectedList = new ArrayList<>();
    ListView listView;
    ListView subListView;
    List<CropTypeBean> allCropList;
    /**
     * Index into allCropList of the category shown on the right; it starts at 0 to match the
     * initial highlight.
     */
    int selectedIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crops_select;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * The crops of the current category; SelectAdapter reads this outer field directly, so
     * reassigning it and notifying refreshes the right-hand list.
     */
    ArrayList<CropTypeBean> mList = new ArrayList<>();
    SelectAdapter mAdapter;

    @Override
    public void initView() {
        btnConfirm = (Button) findViewById(R.id.action_second);
        listView = (ListView) findViewById(R.id.list_view);

        setToolBarInfo(true, "选择作物", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mAdapter is still null when initView returned early on an empty cache, and that
                // case shows the same "choose at least one" toast.
                List<CropTypeBean> selectedItem = mAdapter == null ? null : mAdapter.getSelectedItem();
                if (selectedItem == null||selectedItem.size()==0) {
                    showLongToast("请至少选一个!");
                    return;
                }
                Intent intent = new Intent();
                // The result holds the bean objects found in the cached category tree, not the
                // ones the caller passed in.
                intent.putExtra("CROP_LIST", (Serializable) selectedItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        selectedList = (ArrayList<CropTypeBean>) getIntent().getSerializableExtra("CROP_LIST");
        allCropList = AppCache.getInstance().getCropTypeList();

        // Without cached categories, setup stops here and both lists stay empty.
        if (allCropList == null || allCropList.size() == 0) {
            showLongToast("获取作物信息失败,请重试!");
            return;
        }
        subListView = (ListView) findViewById(R.id.list_view_sub);
        final RootListViewAdapter adapter = new RootListViewAdapter(this);
        adapter.setItems(allCropList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                selectedIndex = position;
                updateSubList();
            }
        });
        // Selects the first category up front so the right list has content before any tap.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetInvalidated();
        updateSubList();

        // This must stay after updateSubList(), which is what creates mAdapter.
        if (selectedList != null && selectedList.size() > 0)
            mAdapter.updateDataSet(selectedList);

    }

    /**
     * Switches the right list to the crops under allCropList[selectedIndex] and treats a null
     * cropTypes as empty; the adapter is created once and reused, so ticks in its map carry over.
     */
    private void updateSubList() {
        mList = allCropList.get(selectedIndex).cropTypes;
        if (mList == null)
            mList = new ArrayList<>();
        if (mAdapter == null) {
            mAdapter = new SelectAdapter(this);
            subListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    public class SelectAdapter extends BaseAdapter {

        /**
         * Maps crop id to ticked state; unticking stores false instead of removing the key, so
         * readers check the value and not only the key.
         */
        private HashMap<String, Boolean> mCheckedIds = new HashMap<>();

        private boolean mIsSelectable = false;
        private Context mContext;

        public SelectAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Marks each given crop id as ticked and shows the map size on the confirm button; null or
         * empty input changes nothing.
         */
        public void updateDataSet(ArrayList<CropTypeBean> seletceList) {
            if (seletceList != null && seletceList.size() > 0) {
                if (mCheckedIds == null)
                    mCheckedIds = new HashMap<>();
                for (CropTypeBean item : seletceList) {
                    mCheckedIds.put(item.getId(), true);
                }
                btnConfirm.setText("已选择" + mCheckedIds.size() + "项");
            }
        }

        /**
         * For each id stored as true, walks every category's crops and adds each bean with a
         * matching id. The order follows HashMap iteration, and an id found in two categories is
         * added twice. For example, {a: true, b: false} returns only the bean(s) with id a.
         */
        public ArrayList<CropTypeBean> getSelectedItem() {
            ArrayList<CropTypeBean> seletceList = new ArrayList<CropTypeBean>();
            for (Map.Entry<String, Boolean> entry : mCheckedIds.entrySet()) {
                String id = entry.getKey();
                if (entry.getValue()) {
                    for (CropTypeBean item : allCropList) {
                        if (item.cropTypes != null && item.cropTypes.size() > 0) {
                            for (CropTypeBean crop : item.cropTypes) {
                                if (crop.getId().equals(id)) {
                                    seletceList.add(crop);
                                }
                            }
                        }
                    }

                }
            }
            return seletceList;
        }

        private void setItemChecked(String id, boolean isChecked) {
            mCheckedIds.put(id, isChecked);
        }

        /**
         * Returns false for an empty map, an empty id or an unknown id; otherwise it returns the
         * stored value, which is never null because only primitive booleans are put.
         */
        private boolean isItemChecked(String id) {
            if (mCheckedIds == null || mCheckedIds.size() == 0 || StringUtils.isEmpty(id))
                return false;
            if (!mCheckedIds.containsKey(id))
                return false;
            Boolean isChecked = mCheckedIds.get(id);
            return isChecked;
        }

        private boolean isSelectable() {
            return mIsSelectable;
        }

        private void setSelectable(boolean isSelectable) {
            mIsSelectable = isSelectable;
        }

        //在此自定义返回的Items项
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList == null ? null : mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag and attaches both click listeners again
         * on every bind, so they act on this position's bean rather than the row's earlier one.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ListItemViewHolder listItemViewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_crops_select, viewGroup, false);
                listItemViewHolder = new ListItemViewHolder(view);
                view.setTag(listItemViewHolder);
            } else {
                listItemViewHolder = (ListItemViewHolder) view.getTag();
            }

            final CropTypeBean cropTypeBean = mList.get(position);
            Logger.d("cropTypeBean=" + cropTypeBean + " listItemViewHolder.mainTitle=" + listItemViewHolder.mainTitle);
            listItemViewHolder.mainTitle.setText(cropTypeBean.getCropName());
            // The tick comes from the id map, not from the recycled view, so rows that scroll into
            // view show the right state.
            listItemViewHolder.checkBox.setChecked(isItemChecked(cropTypeBean.getId()));

            final String icon = cropTypeBean.getCropImg();
            // An empty image URL falls back to the launcher icon, so a recycled row never keeps
            // the previous crop's picture.
            if (StringUtils.isNotEmpty(icon))
                Glide.with(CropSelectListActivity.this).load(icon).into(listItemViewHolder.cropIcon);
            else
                Glide.with(CropSelectListActivity.this).load(R.mipmap.ic_launcher).into(listItemViewHolder.cropIcon);


            // Tapping the box toggles the map entry; the CheckBox has already changed its own
            // look, so no redraw is requested.
            listItemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isItemChecked(cropTypeBean.getId())) {
                        setItemChecked(cropTypeBean.getId(), false);
                    } else {
                        setItemChecked(cropTypeBean.getId(), true);
                    }
                    // The count comes from getSelectedItem, so it covers ticks in every category,
                    // not only this one.
                    btnConfirm.setText("确认(已选" + getSelectedItem().size() + ")");
                }
            });


            // Tapping elsewhere on the row toggles the same entry and calls notifyDataSetChanged
            // so the checkbox is redrawn from the map.
            listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isItemChecked(cropTypeBean.getId())) {
                        setItemChecked(cropTypeBean.getId(), false);
                    } else {
                        setItemChecked(cropTypeBean.getId(), true);
                    }
                    notifyDataSetChanged();
                    btnConfirm.setText("确认(已选" + getSelectedItem().size() + ")");
                }
            });
            return view;
        }

        /**
         * Caches the row's title, checkbox and icon views so getView does not look them up again
         * on each bind.
         */
        public class ListItemViewHolder {
            public View itemView;
            TextView mainTitle;
            CheckBox checkBox;
            ImageView cropIcon;

            ListItemViewHolder(View convertView) {
                itemView = convertView;
                mainTitle = (TextView) convertView.findViewById(R.id.txt_title);
                checkBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
                cropIcon = (ImageView) convertView.findViewById(R.id.image_icon);
            }
        }
    }
}

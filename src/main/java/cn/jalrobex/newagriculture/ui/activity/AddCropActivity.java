/*
 * Form screen for adding one crop record for the logged-in user. initPresenter requires a cached
 * user with an id and a non-empty cached crop type list, and otherwise alerts and finishes.
 * initView then wires the toolbar submit button, a planting pattern popup, a region picker and a
 * two-level crop category popup. Each picker only writes its choice into fields (cropPattern,
 * provinceName/cityName/districtName, curSubCrop), which validateCropInfo later reads together
 * with the text inputs. requestSaveCrop submits myCropInfo only after validation passes, and on
 * code "200" returns RESULT_OK to the caller and closes.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.MyCropInfo;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.PopupItem;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.ui.adapter.PopupListAdapter;
import cn.jalrobex.newagriculture.ui.adapter.RootListViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.SubListViewAdapter;
import cn.jalrobex.newagriculture.ui.weight.PopupWindows;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.weight.ScreenUtil;
import com.lljjcoder.citypickerview.model.CityInfo;
import com.lljjcoder.citypickerview.model.DistrictInfo;
import com.lljjcoder.citypickerview.model.ProvinceInfo;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddCropActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.txt_city)
    TextView mTxtCity;
    @BindView(R.id.image_xiala)
    ImageView imageView;
    /**
     * Snapshot of the cached user taken in initPresenter; its id is stamped on the request in
     * validateCropInfo.
     */
    UserBean userBean;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_area)
    EditText mEtArea;
    @BindView(R.id.et_address)
    EditText mEtAddress;
    @BindView(R.id.et_batch)
    EditText mEtBatch;
    @BindView(R.id.txt_sort)
    TextView txtSort;
    @BindView(R.id.rayout_sort)
    RelativeLayout rayoutSort;
    @BindView(R.id.txt_sort_time)
    TextView txtSortTime;
    @BindView(R.id.layout_professional)
    LinearLayout mLayoutProfessional;
    @BindView(R.id.layout_crop)
    LinearLayout mLayoutCrop;
    /**
     * Only used for the presence check at start-up; the category popup rereads the cache into
     * allCropList.
     */
    private List<CropTypeBean> cropLst;
    /**
     * Loaded from resources; popupItems is built from it in the same order, so one popup position
     * indexes both.
     */
    private String[] patternArray;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * A single instance reused on every submit attempt; each validation pass overwrites its
     * fields.
     */
    MyCropInfo myCropInfo = new MyCropInfo();
    List<PopupItem> popupItems = new ArrayList<>();
    String cropPattern;
    private LinearLayout popupLayout;
    private ListView rootListView;
    private ListView subListView;
    private PopupWindow mPopupWindow;
    private FrameLayout subLayout;
    List<CropTypeBean> allCropList;
    /**
     * Index of the chosen parent category in allCropList; it survives dismissal, so reopening the
     * popup shows the same parent and its children.
     */
    private int selectedPosition = 0;
    /**
     * Id of the chosen child category, handed to the sub adapter so that child stays marked.
     */
    private String selectCropId;
    boolean isShow = false;
    @Override
    public void initPresenter() {
        userBean = AppCache.getInstance().getCurUserInfo();
        // A missing user or an empty id both count as logged out. The return matters: without it
        // the method would go on to read the crop list and resources after finish.
        if (userBean == null || StringUtils.isEmpty(userBean.getId())) {
            showAlertMsg("登录已过期,请先登录");
            finish();
            return;
        }
        cropLst= AppCache.getInstance().getCropTypeList();
        // The category popup reads this list by index, so an empty list is refused here.
        if (cropLst ==null || cropLst.size()==0){
            showAlertMsg("获取作物信息失败!");
            finish();
            return;
        }
        patternArray = getResources().getStringArray(R.array.crop_pattern);
    }

    @Override
    public void initView() {
        setToolBarInfo(true, "增加作物", "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              requestSaveCrop();
            }
        });
      // One popup item per pattern, built once; positions match patternArray.
      for (String s : patternArray) {
        PopupItem popupItem = new PopupItem(0,s);
        popupItems.add(popupItem);
      }


        txtSortTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              PopupWindows.showPopupWidthWindow(AddCropActivity.this, v, popupItems,
                  new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                      // Single selection: every item is cleared, the clicked one marked, and the
                      // adapter reloaded with the list. The chosen text goes into cropPattern,
                      // which validation requires.
                      for (PopupItem entity : popupItems) {
                        entity.isSelected = false;
                      }
                      popupItems.get(position).isSelected = true;
                      ((PopupListAdapter) parent.getAdapter()).reloadList(popupItems);
                      cropPattern = patternArray[position];
                      txtSortTime.setText(popupItems.get(position).title);
                    }
                  });
            }
        });

        mTxtCity.setOnClickListener(this);

        rayoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              showPopBtn();
            }
        });
    }

    /**
     * Builds a new popup on every open. The left list shows the parent categories from the cache,
     * and the right list shows the children of the selected parent. Only the sub adapter and the
     * selection fields carry over between openings.
     */
    private void showPopBtn() {
        imageView.setImageResource(R.mipmap.icon_sla);
        popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popupwindow_crop, null, false);
        rootListView = (ListView)popupLayout. findViewById(R.id.root_listview);
        final RootListViewAdapter adapter = new RootListViewAdapter(this);
        allCropList= AppCache.getInstance().getCropTypeList();
        adapter.setItems(allCropList);
        rootListView.setAdapter(adapter);
        subLayout = (FrameLayout)popupLayout. findViewById(R.id.sub_popupwindow);
        subListView = (ListView)popupLayout. findViewById(R.id.sub_listview);
        // The child panel stays hidden until the posted runnable below has filled it.
        subLayout.setVisibility(View.INVISIBLE);
        int screenHeight= ScreenUtil.getScreenHeight(this);
        txtSort.getY();
        int[] location=new int[2];
        txtSort.getLocationOnScreen(location);
        Rect rect = new Rect();
        txtSort.getGlobalVisibleRect(rect);
        Logger.d("height:"+screenHeight+"getLocationOnScreen:"+location[0]+","+location[1]+"  Rect:"+rect+"  "+rect.height());
        // The height fills the space below txtSort, minus a 50 px margin. Example: a 1920 px
        // screen with txtSort at y = 600 and 60 px tall gives 1920 - 600 - 60 - 50 = 1210 px. The
        // true flag makes the popup focusable.
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight-location[1]-rect.height()-50, true);
        // On older Android releases a PopupWindow without a background drawable does not dismiss
        // on the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal restores the icon that showPopBtn swapped at its start.
                isShow = false;
                imageView.setImageResource(R.mipmap.icon_xiala);
            }
        });
        mPopupWindow.setOutsideTouchable(false);
        // Shown 40 px below txtSort.
        mPopupWindow.showAsDropDown(txtSort, 0, 40);
        mPopupWindow.update();
        adapter.setSelectedPosition(selectedPosition);
        adapter.notifyDataSetInvalidated();
        // Posted so it runs after the popup's list has been attached and laid out. It scrolls to
        // the saved parent and fills the child list; selectedPosition must be a valid index in
        // allCropList.
        rootListView.post(new Runnable() {
            @Override
            public void run() {
                rootListView.requestFocusFromTouch();
              rootListView.setSelection(selectedPosition);
              CropTypeBean cropTypeBean = allCropList.get(selectedPosition);
                // One sub adapter is kept for the whole activity: it is created on first use, and
                // afterwards only its list is swapped.
                if(subAdapter==null){
                    subAdapter  = new SubListViewAdapter(AddCropActivity.this, cropTypeBean.cropTypes, selectedPosition);
                }else {
                    subAdapter.reloadList( cropTypeBean.cropTypes);
                }
                subAdapter.selectCropId=selectCropId;
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking a child closes the popup and records the child's id and object;
                        // curSubCrop is what validateCropInfo checks, and the label shows the
                        // child's name.
                        mPopupWindow.dismiss();
                        selectCropId = allCropList.get(selectedPosition).cropTypes.get(position).getId();
                        subAdapter.selectCropId=selectCropId;
                        subAdapter.notifyDataSetChanged();
                        curSubCrop = allCropList.get(selectedPosition).cropTypes.get(position);
                        txtSort.setText(allCropList.get(selectedPosition).cropTypes.get(position).getCropName());

                    }
                });

            }
        });
        // Choosing a parent moves the highlight, stores selectedPosition and shows that parent's
        // children; the earlier child id stays in selectCropId until a new child is picked.
        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                selectedPosition = position;
                CropTypeBean cropTypeBean = allCropList.get(position);
                if(subAdapter==null){
                    subAdapter  = new SubListViewAdapter(AddCropActivity.this, cropTypeBean.cropTypes, selectedPosition);
                }else {
                    subAdapter.reloadList( cropTypeBean.cropTypes);
                }

                subAdapter.selectCropId=selectCropId;
                subListView.setAdapter(subAdapter);
                subLayout.setVisibility(View.VISIBLE);
                subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        subAdapter.notifyDataSetChanged();
                        mPopupWindow.dismiss();
                        selectCropId = allCropList.get(selectedPosition).cropTypes.get(position).getId();
                        curSubCrop = allCropList.get(selectedPosition).cropTypes.get(position);
                        txtSort.setText(allCropList.get(selectedPosition).cropTypes.get(position).getCropName());

                    }
                });
            }
        });

    }

    SubListViewAdapter subAdapter;
    CropTypeBean    curSubCrop ;
    /**
     * Checks the inputs in form order and copies each accepted value into myCropInfo. The first
     * missing value shows an alert and returns false, leaving the earlier fields already set.
     */
    private boolean validateCropInfo() {
        //作物类型
        if (curSubCrop == null || StringUtils.isEmpty(curSubCrop.getId())){
            showAlertMsg("请选择作物类别");
            return false;
        }
        myCropInfo.setCropTypeId(curSubCrop.getId());
        myCropInfo.setCropTypeName(curSubCrop.getCropName());
        //作物名称
        String name = mEtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showAlertMsg("作物名称不能为空");
            return false;
        }
        myCropInfo.setCropName(name);
        //种植面积
        int area = StringUtils.parseInt(mEtArea.getText().toString());
        // Only a parsed value of 0 is refused; for example "12" gives 12 and is stored as the
        // area.
        if (area == 0) {
            showAlertMsg("种植面积必须大于0");
            return false;
        }
        myCropInfo.setArea(area);

        //种植模式
        if (StringUtils.isEmpty(cropPattern)){
            showAlertMsg("请选择种植模式");
            return false;
        }
        // The pattern text serves as both id and name.
        myCropInfo.setCropPatternId(cropPattern);
        myCropInfo.setCropPatternName(cropPattern);

        //种植地块
        if (StringUtils.isEmpty(provinceName)||StringUtils.isEmpty(cityName)||StringUtils.isEmpty(districtName)) {
            // All three names come only from the city picker, so any one missing means no region
            // was chosen.
            showAlertMsg("请选择种植地块");
            return false;
        }
        myCropInfo.provinceName = provinceName;
        myCropInfo.cityName = cityName;
        myCropInfo.districtName = districtName;
        //详细地址
        String detailAddress = mEtAddress.getText().toString().trim();
        if(StringUtils.isEmpty(detailAddress)){
            showAlertMsg("请输入详细地址");
            return false;
        }
        myCropInfo.setCropAddress(detailAddress);
        // Same rule as the area: a parsed 0 is refused.
        int batch = StringUtils.parseInt(mEtBatch.getText().toString());
        if (batch == 0) {
            showAlertMsg("请输入种植批次");
            return false;
        }
        myCropInfo.setCropBatch(batch);
        // userBean was checked in initPresenter, so its id was non-empty when the screen opened.
        myCropInfo.setUserId(userBean.getId());

        Logger.d("JSON="+JsonUtils.toJson(myCropInfo));
        return true;
    }

    /**
     * Validation fills myCropInfo, so it must run before getRequestBody builds the request.
     */
    private void requestSaveCrop() {
        //验证用户信息
        if (!validateCropInfo()) {
            return;
        }

        Api.getHost().saveCrop(myCropInfo.getRequestBody())
                .enqueue(new BaseCallBack<BaseRespose>() {
                    @Override
                    public void onResponse(Call<BaseRespose> call, Response<BaseRespose> response) {
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<BaseRespose> call, Throwable t) {
                        super.onFailure(call, t);
                        showAlertMsg("增加作物失败,请重试");
                    }

                    @Override
                    public void onBaseResponse(Call<BaseRespose> call, BaseRespose body) {
                        super.onBaseResponse(call, body);
                        // A null body counts as a failure and gets the same alert as a network
                        // error.
                        if (body == null) {
                            showAlertMsg("增加作物失败,请重试");
                            return;
                        }
                        // Code "200" hands RESULT_OK back to the starting screen and closes the
                        // form; any other code shows the server's message.
                        if (body.code.equals("200")) {
                            showLongToast("增加作物成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            showAlertMsg(body.message);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_crop;
    }

    @Override
    public void onClick(View v) {
        // Only the region label is routed here.
        switch (v.getId()) {
            case R.id.txt_city:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so it does not cover the picker.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The picker opens on the previously chosen names; before any choice they are
                // null.
                CityPicker cityPicker = new CityPicker.Builder(this)
                        .textSize(20)
                        .titleTextColor("#000000")
                        .backgroundPop(0xa0000000)
                        .province(provinceName)
                        .city(cityName)
                        .district(districtName)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(true)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                cityPicker.show();
                cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                    // The three names are stored and shown joined with no separator; validation
                    // needs all three.
                    @Override
                    public void onSelected(ProvinceInfo province, CityInfo city, DistrictInfo district) {
                        provinceName = province.provinceName;
                        cityName = city.cityName;
                        districtName = district.districtName;
                        //显示选中的地区
                        mTxtCity.setText(provinceName + cityName + districtName);

                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
        }
    }

}

/*
 * Builds a forum card from typed text, up to MAX_IMAGE_COUNT uploaded photos and a crop chosen in
 * a two-level popup, then posts it with the user's location fields. Photos from the picker or the
 * camera enter photoQueue. Only the queue's head is compressed with Luban and uploaded, and each
 * success or failure calls uploadNext, so the uploads run one after another. Each successful
 * upload appends a server path to imageUrlList, and updateImages copies that list into
 * imageSrcList for the grid. initView and sendCard rely on the userBean that initPresenter sets.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.api.ApiConstants;
import cn.jalrobex.newagriculture.bean.CardItem;
import cn.jalrobex.newagriculture.bean.CropTypeBean;
import cn.jalrobex.newagriculture.bean.UserBean;
import cn.jalrobex.newagriculture.config.AppCache;
import cn.jalrobex.newagriculture.interfaces.OnClickButtonLinstener;
import cn.jalrobex.newagriculture.response.BaseCallBack;
import cn.jalrobex.newagriculture.response.FileUploadResponse;
import cn.jalrobex.newagriculture.ui.adapter.GridViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.RootListViewAdapter;
import cn.jalrobex.newagriculture.ui.adapter.SubListViewAdapter;

import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.basebean.BaseRespose;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.commonutils.StringUtils;
import com.jalrobex.common.downandupload.upload.FileUploadInfo;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;
import com.jalrobex.common.imagePager.BigImagePagerActivity;
import com.rey.material.app.BottomSheetDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;
import retrofit2.Call;
import rx.functions.Action1;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发帖: text, photos (picked or taken, compressed, uploaded) and the crop. Started with EXPERT_ID
 * (the expert's user id) the card is a question to that expert.
 */
public class SendCardActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.image_selephoto)
    ImageView mImageSelephoto;
    @BindView(R.id.edit_content)
    EditText mEditContent;
    @BindView(R.id.txt_location)
    TextView mTxtLocation;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.txt_selectCrop)
    TextView txt_selectCrop;
    @BindView(R.id.image_xiala)
    ImageView imageXiala;
    @BindView(R.id.rayout_sort)
    RelativeLayout rayoutSort;
    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;

    /**
     * Caps the images per card; it bounds the picker's count, the stored upload paths and whether
     * the add cell shows.
     */
    public static final int MAX_IMAGE_COUNT = 9;

    private UserBean userBean;
    /**
     * Taken from the EXPERT_ID extra; null or empty means an ordinary post. It is sent as
     * expertUserId in either case.
     */
    private String expertId;
    /** Uploaded image paths, in the order they were added. */
    private List<String> imageUrlList = new ArrayList<>();
    /** Photos waiting to be compressed and uploaded, one at a time, so the card keeps their order. */
    private LinkedList<String> photoQueue = new LinkedList<>();
    /** What the grid shows: the uploaded images and, while there is room, the "null" add cell. */
    private List<String> imageSrcList = new ArrayList<>();
    private GridViewAdapter gridViewAdapter;
    /**
     * Created lazily; it keeps the path of the photo being taken, which onActivityResult reads
     * back.
     */
    private ImageCaptureManager captureManager;

    private PopupWindow mPopupWindow;
    /**
     * Copy of AppCache's crop catalogue, read again each time the popup opens.
     */
    private List<CropTypeBean> allCropList;
    /**
     * Index of the highlighted group in allCropList; starts at the first group and is kept between
     * popup openings.
     */
    private int selectedPosition = 0;
    /**
     * Created on the first popup and reused afterwards, with its list reloaded for each group.
     */
    private SubListViewAdapter subAdapter;
    /**
     * Group of the last confirmed crop; sendCard reads its id and name.
     */
    private CropTypeBean curCrop;
    /**
     * Crop last chosen in the right-hand list; sendCard refuses to post while it is null.
     */
    private CropTypeBean curSubCrop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_send_card;
    }

    @Override
    public void initPresenter() {
        userBean = AppCache.getInstance().getCurUserInfo();
        // A missing user or an empty id closes the screen with a toast before expertId is read.
        if (userBean == null || StringUtils.isEmpty(userBean.getId())) {
            showLongToast("登录已过期,请先登录");
            finish();
            return;
        }
        expertId = getIntent().getStringExtra("EXPERT_ID");
    }

    @Override
    public void initView() {
        // The toolbar's right button sends the card; the title depends on whether an expert id was
        // passed.
        setToolBarInfo(true, StringUtils.isEmpty(expertId) ? "发帖" : "向专家提问", "发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCard();
            }
        });
        gridViewAdapter = new GridViewAdapter(this, imageSrcList, buttonLinstener);
        gridView.setAdapter(gridViewAdapter);
        // Runs once before any upload, so the grid gets its add cell and the placeholder layout
        // shows.
        updateImages();
        layoutPhoto.setOnClickListener(this);
        mImageSelephoto.setOnClickListener(this);
        rayoutSort.setOnClickListener(this);

        // Province, city and district are joined only when a province name is present; province
        // "A", city "B" and district "C" give "ABC". Otherwise the location row is hidden.
        String address = StringUtils.isNotEmpty(userBean.getProvinceName())
                ? userBean.getProvinceName() + userBean.getCityName() + userBean.getDistrictName() : "";
        if (StringUtils.isEmpty(address)) {
            mTxtLocation.setVisibility(View.GONE);
        } else {
            mTxtLocation.setText(address);
        }
    }

    @Override
    public void onClick(View v) {
        // The placeholder layout and the photo icon both open the image source sheet.
        if (v.getId() == R.id.layout_photo || v.getId() == R.id.image_selephoto) {
            seleImage();
        } else if (v.getId() == R.id.rayout_sort) {
            showCropPopup();
        }
    }

    /**
     * Choice between the camera and the album; also the grid's add cell.
     */
    public void seleImage() {
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setTitle("请选择");
        bottomSheetDialog.outDuration(300);
        View rootView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        rootView.findViewById(R.id.choosePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // The picker offers only the free slots: with 4 images uploaded it lets the user
                // pick 5.
                PhotoPicker.builder()
                        .setPhotoCount(MAX_IMAGE_COUNT - imageUrlList.size())
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(SendCardActivity.this, PhotoPicker.REQUEST_CODE);
            }
        });
        rootView.findViewById(R.id.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Camera permission is requested each time; if it is refused, only a toast is
                // shown.
                new RxPermissions(SendCardActivity.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (!granted) {
                                    showLongToast("请授权打开摄像头");
                                    return;
                                }
                                try {
                                    // If this throws IOException, the camera is not started and
                                    // only the stack trace is printed.
                                    Intent intent = captureManager.dispatchTakePictureIntent();
                                    startActivityForResult(intent, ImageCaptureManager.REQUEST_TAKE_PHOTO);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        bottomSheetDialog.setContentView(rootView);
        bottomSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                queuePhotos(photos);
            }
        } else if (requestCode == ImageCaptureManager.REQUEST_TAKE_PHOTO) {
            // Created if null before the current photo path is read; when there is no path, the
            // result is dropped.
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(this);
            }
            if (captureManager.getCurrentPhotoPath() != null) {
                // Adds the taken photo to the gallery, then queues that single path.
                captureManager.galleryAddPic();
                queuePhotos(Collections.singletonList(captureManager.getCurrentPhotoPath()));
            }
        }
    }

    /**
     * Compression starts only when the queue was empty beforehand; otherwise a chain is already
     * running and reaches the new paths through uploadNext. Example: 2 queued paths are in
     * progress and 3 arrive, so idle is false and all 5 run in order.
     */
    private void queuePhotos(List<String> paths) {
        boolean idle = photoQueue.isEmpty();
        photoQueue.addAll(paths);
        if (idle) {
            compressAndUpload(photoQueue.peek());
        }
    }

    /** The photo at the queue's head is done (uploaded or failed): the next one starts. */
    private void uploadNext() {
        // The head stays queued while it is processed, so queuePhotos sees the queue as busy until
        // this poll removes it.
        photoQueue.poll();
        if (!photoQueue.isEmpty()) {
            compressAndUpload(photoQueue.peek());
        }
    }

    private void compressAndUpload(String imagePath) {
        // Compresses with Luban's first gear; onSuccess passes the compressed file to the upload,
        // and onError moves on to the next photo.
        Luban.with(this)
                .putGear(Luban.FIRST_GEAR)
                .load(new File(imagePath))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImageFile(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLongToast("压缩失败,请重试");
                        uploadNext();
                    }
                }).launch();
    }

    private void uploadImageFile(String path) {
        String url = Api.getHostIp() + ApiConstants.ACTION_UPLOADFILE;
        showLoadingDialog();
        // No extra form fields; the file is sent in part "file" as image/png.
        FileUploadManager.getInstance().uploadFile(new HashMap<String, String>(), "file", path, "image/png", url,
                new OnUploadListener<String>() {
                    @Override
                    public void onError(FileUploadInfo fileInfo, int errorCode, String msg) {
                        dismissLoadingDialog();
                        showAlertMsg("添加图片失败,请重试!");
                        uploadNext();
                    }

                    @Override
                    public void onSuccess(FileUploadInfo fileInfo, String response) {
                        dismissLoadingDialog();
                        try {
                            FileUploadResponse fileUploadResponse = JsonUtils.fromJson(response, FileUploadResponse.class);
                            // Results past MAX_IMAGE_COUNT are dropped. The picker's count is
                            // taken from imageUrlList at pick time, so photos picked while the
                            // queue is still uploading can go over the cap.
                            if (imageUrlList.size() < MAX_IMAGE_COUNT) {
                                // Backslashes in the server path are turned into forward slashes
                                // before the path is stored.
                                imageUrlList.add(fileUploadResponse.content.path.replace("\\", "/"));
                            }
                            updateImages();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlertMsg("添加图片失败,请重试!");
                        }
                        uploadNext();
                    }
                });
    }

    /**
     * Rebuilds the grid list from imageUrlList and appends the "null" add cell while under the
     * cap: 3 images give 4 cells, 9 images give 9. With no images the grid is hidden and the
     * placeholder layout shows.
     */
    private void updateImages() {
        imageSrcList.clear();
        imageSrcList.addAll(imageUrlList);
        if (imageUrlList.size() < MAX_IMAGE_COUNT) {
            imageSrcList.add("null");
        }
        layoutPhoto.setVisibility(imageUrlList.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setVisibility(imageUrlList.isEmpty() ? View.GONE : View.VISIBLE);
        gridViewAdapter.notifyDataSetChanged();
        CardDetailActivity.setListViewHeightBasedOnChildren(gridView);
    }

    /**
     * Delete removes an uploaded image by position; the add cell's position equals
     * imageUrlList.size(), which the check skips. A click on an image opens the full-screen pager
     * at that position.
     */
    OnClickButtonLinstener buttonLinstener = new OnClickButtonLinstener() {
        @Override
        public void onDeleteClick(View v, int pos) {
            if (pos < imageUrlList.size()) {
                imageUrlList.remove(pos);
                updateImages();
            }
        }

        @Override
        public void onImageClick(View v, int position) {
            BigImagePagerActivity.startImagePagerActivity(SendCardActivity.this, imageUrlList, position);
        }
    };

    /**
     * Two-level crop choice over AppCache's catalogue: groups on the left, the chosen group's crops
     * on the right.
     */
    private void showCropPopup() {
        // The catalogue is read on every opening; a missing or empty catalogue stops here with an
        // alert.
        allCropList = AppCache.getInstance().getCropTypeList();
        if (allCropList == null || allCropList.size() == 0) {
            showAlertMsg("获取作物信息失败!");
            return;
        }
        // The arrow icon is swapped while the popup is open, and the dismiss listener restores it.
        imageXiala.setImageResource(R.mipmap.icon_sla);
        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popupwindow_crop, null, false);
        ListView rootListView = popupLayout.findViewById(R.id.root_listview);
        final ListView subListView = popupLayout.findViewById(R.id.sub_listview);
        final RootListViewAdapter adapter = new RootListViewAdapter(this);
        adapter.setItems(allCropList);
        adapter.setSelectedPosition(selectedPosition);
        rootListView.setAdapter(adapter);
        // Shows the crops of the group kept from the last opening.
        showSubCrops(subListView);
        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                adapter.setSelectedPosition(position);
                // Redraws the rows so the highlight moves to the tapped group.
                adapter.notifyDataSetInvalidated();
                showSubCrops(subListView);
            }
        });
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group and crop are both taken from the group highlighted now, so they always
                // belong together.
                curCrop = allCropList.get(selectedPosition);
                curSubCrop = curCrop.cropTypes.get(position);
                // Stored on the adapter so this row shows as selected the next time the list is
                // drawn.
                subAdapter.selectCropId = curSubCrop.getId();
                txt_selectCrop.setText(curSubCrop.getCropName());
                mPopupWindow.dismiss();
            }
        });
        // Full width and half the screen height. Focusable, with a background drawable, so
        // touching outside or pressing back closes it.
        mPopupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageXiala.setImageResource(R.mipmap.icon_xiala);
            }
        });
        mPopupWindow.showAsDropDown(rayoutSort);
    }

    private void showSubCrops(ListView subListView) {
        // Right-hand list for the group at selectedPosition; selectCropId is set to the chosen
        // crop's id, or empty when none is chosen, so only that row is marked.
        List<CropTypeBean> subCrops = allCropList.get(selectedPosition).cropTypes;
        if (subAdapter == null) {
            // The selectedPosition passed here is the one at the first opening only; later group
            // changes go through reloadList.
            subAdapter = new SubListViewAdapter(this, subCrops, selectedPosition);
        } else {
            subAdapter.reloadList(subCrops);
        }
        subAdapter.selectCropId = curSubCrop == null ? "" : curSubCrop.getId();
        subListView.setAdapter(subAdapter);
    }

    private void sendCard() {
        // Needs non-empty trimmed text and a chosen crop. Photos are optional, and imageUrlList
        // goes out as a JSON array.
        String content = mEditContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showAlertMsg("请输入内容");
            return;
        }
        if (curSubCrop == null) {
            showAlertMsg("请选择作物");
            return;
        }
        CardItem cardItem = new CardItem();
        cardItem.userId = userBean.getId();
        cardItem.content = content;
        cardItem.imageUrl = JsonUtils.toJson(imageUrlList);
        cardItem.cropID = curCrop.getId();
        cardItem.cropName = curCrop.getCropName();
        cardItem.subCropID = curSubCrop.getId();
        cardItem.subCropName = curSubCrop.getCropName();
        cardItem.provinceName = userBean.getProvinceName();
        cardItem.cityName = userBean.getCityName();
        cardItem.districtName = userBean.getDistrictName();
        cardItem.address = userBean.getAddress();
        // locInfo is the location label's current text.
        cardItem.locInfo = mTxtLocation.getText().toString();
        cardItem.expertUserId = expertId;
        showLoadingDialog();
        Api.getHost().issueForum(cardItem.getRequestBody()).enqueue(new BaseCallBack<BaseRespose>() {
            @Override
            public void onFailure(Call<BaseRespose> call, Throwable t) {
                super.onFailure(call, t);
                dismissLoadingDialog();
                showLongToast("发布失败,请重试!");
            }

            @Override
            public void onBaseResponse(Call<BaseRespose> call, BaseRespose respose) {
                super.onBaseResponse(call, respose);
                dismissLoadingDialog();
                // Only success() closes the screen with RESULT_OK for the caller; otherwise the
                // server message is shown and the draft stays.
                if (respose != null && respose.success()) {
                    showLongToast("发布成功!");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlertMsg("发布失败:(" + (respose == null ? "" : respose.message) + ")");
                }
            }
        });
    }
}

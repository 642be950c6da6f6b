/*
 * Shows the app version and offers an image search triggered by a long press on the launcher
 * image. The user picks one gallery photo or takes a picture once camera permission is granted.
 * The result returns through onActivityResult, is compressed with Luban, and is then uploaded
 * together with a requested result count. The JSON reply's content.list is parsed into
 * ImageMatchInfo items, which are passed with the local image path to ImageSearchListActivity.
 * captureManager, imagePath and bitmap are fields shared between these steps.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.api.Api;
import cn.jalrobex.newagriculture.bean.ImageMatchInfo;

import com.google.gson.reflect.TypeToken;
import com.jalrobex.common.base.BaseActivity;
import com.jalrobex.common.commonutils.JsonUtils;
import com.jalrobex.common.downandupload.upload.FileUploadInfo;
import com.jalrobex.common.downandupload.upload.FileUploadManager;
import com.jalrobex.common.downandupload.upload.listener.OnUploadListener;
import com.orhanobut.logger.Logger;
import com.rey.material.app.BottomSheetDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.ImageCaptureManager;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ContactUSActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.txt_version_name) TextView txtVersionName;
  @BindView(R.id.image_laucher) ImageView imageView;

  @Override
  public void initPresenter() {
    // Attaches the long-press handler to the bound launcher image view.
    initData();
  }

  @Override
  public void initView() {
    setToolBarInfo(true, "关于我们", "", null);

    String pkName = this.getPackageName();
    try {
      // If the package lookup fails, the stack trace is printed and the version text keeps its
      // layout default.
      String versionName =
          this.getPackageManager().getPackageInfo(pkName, 0).versionName;
      txtVersionName.setText("当前版本:v" + versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

  }

  private void initData() {
    imageView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {

        scanImage();

        return false;
        //return true，不会触发onClick事件，return false 会触发onLongClick和onClick事件。
      }
    });
  }

  /**
   * Created lazily and kept as a field. The photo path of a camera capture must still be known
   * when onActivityResult runs.
   */
  ImageCaptureManager captureManager;

  private void scanImage() {

    if (captureManager == null) {
      captureManager = new ImageCaptureManager(this);
    }
    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
    bottomSheetDialog.setTitle("请选择");
    // The sheet's exit animation is set to 300 ms.
    bottomSheetDialog.outDuration(300);

    View rootView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
    TextView cancelTextView = (TextView) rootView.findViewById(R.id.cancel);
    TextView choosePhotoTextView = (TextView) rootView.findViewById(R.id.choosePhoto);
    TextView takePhoto = (TextView) rootView.findViewById(R.id.takePhoto);

    cancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomSheetDialog.dismiss();
      }
    });

    choosePhotoTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Limited to one photo with no camera tile, so onActivityResult reads only the first
        // selected path.
        PhotoPicker.builder()
            .setPhotoCount(1)
            .setShowCamera(false)
            .setShowGif(false)
            .setPreviewEnabled(true)
            .start(ContactUSActivity.this, PhotoPicker.REQUEST_CODE);
        bottomSheetDialog.dismiss();
      }
    });

    takePhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bottomSheetDialog.dismiss();


        new RxPermissions(ContactUSActivity.this)
            .request(Manifest.permission.CAMERA)
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean granted) {
                // 如果获取到权限
                if (granted) {
                  try {
                    // Prepares the capture target and may throw IOException. The photo comes back
                    // under REQUEST_TAKE_PHOTO.
                    Intent intent = captureManager.dispatchTakePictureIntent();
                    startActivityForResult(intent, ImageCaptureManager.REQUEST_TAKE_PHOTO);
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
                }
                else {
                  // 如果获取权限失败
                  showLongToast("请授权打开摄像头");
                }
              }
            });
      }
    });

    bottomSheetDialog.setContentView(rootView);
    bottomSheetDialog.show();
  }

  /**
   * Path of the latest chosen or captured image. It is replaced by the compressed file's path once
   * compression succeeds.
   */
  String imagePath;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Gallery branch. Both a successful result and returned data are required before the selected
    // paths are read.
    if (resultCode == RESULT_OK
        && requestCode == PhotoPicker.REQUEST_CODE
        && data != null) {
      List<String> photoPaths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

      imagePath = photoPaths.get(0).toString();
      Log.d("MainActivity", "imagePath=" + imagePath);
      File file = new File(imagePath);
      startProgressDialog("压缩图片中...");

      Luban.with(this).load(file)                                        //传人要压缩的图片列表
          .setCompressListener(new OnCompressListener() { //设置回调
            @Override public void onStart() {

            }

            @Override public void onSuccess(File compressfile) {
              Log.d("MainActivity", "imagePath success");
              imagePath = compressfile.getPath();
              // The compressed image is decoded into the bitmap field before the upload starts.
              bitmap = BitmapFactory.decodeFile(imagePath);

              Log.d("MainActivity", "imagePath==" + imagePath);

              stopProgressDialog();
              if (imagePath == null || "".equals(imagePath)) {
                showShortToast("请先选择图片");
                return;
              }

              uploadImage(compressfile);
            }

            @Override public void onError(Throwable e) {
              stopProgressDialog();
              Toast.makeText(ContactUSActivity.this, "压缩失败,请重试", Toast.LENGTH_LONG).show();
            }
          })
          .launch();    //启动压缩
    }
    // Camera branch. Its request code differs from the picker's, so only one of the two branches
    // runs for a given result.
    if (resultCode == RESULT_OK && requestCode == ImageCaptureManager.REQUEST_TAKE_PHOTO) {

      // If the manager is null here, a fresh one is made. getCurrentPhotoPath is then checked
      // below.
      if (captureManager == null) {
        captureManager = new ImageCaptureManager(this);
      }
      //给相册添加图片
      if (captureManager.getCurrentPhotoPath() != null) {
        captureManager.galleryAddPic();
        imagePath = captureManager.getCurrentPhotoPath();
        Log.d("MainActivity", "imagePath=" + imagePath);
        File file = new File(imagePath);
        startProgressDialog("压缩图片中...");

        Luban.with(this).load(file)                                        //传人要压缩的图片列表
            .setCompressListener(new OnCompressListener() { //设置回调
              @Override public void onStart() {

              }

              @Override public void onSuccess(File compressfile) {
                Log.d("MainActivity", "imagePath success");
                imagePath = compressfile.getPath();
                bitmap = BitmapFactory.decodeFile(imagePath);

                Log.d("MainActivity", "imagePath==" + imagePath);

                stopProgressDialog();
                if (imagePath == null || "".equals(imagePath)) {
                  showShortToast("请先选择图片");
                  return;
                }
                uploadImage(compressfile);
              }

              @Override public void onError(Throwable e) {
                stopProgressDialog();
                Toast.makeText(ContactUSActivity.this, "压缩失败,请重试", Toast.LENGTH_LONG).show();
              }
            })
            .launch();    //启动压缩
      }
    }
  }

  Bitmap bitmap;

  private void uploadImage(final File file){

    // The endpoint is formed by appending a fixed path to the configured host address.
    String uploadUrl= Api.getHostIp()+ "biology-service-v1//api/similarpic/v1/serchSimpilarPic";

    Logger.d("uploadUrl="+uploadUrl+"   file.getPath()="+file.getPath());
    showLoadingDialog();
    HashMap<String,String> params=new HashMap<>();

    //数量
    params.put("resultPicSums","15");

    // Sends the file as multipart field "file" with MIME type image/png, along with the params
    // map.
    FileUploadManager.getInstance().uploadFile(params, "file",
        file.getPath(), "image/png", uploadUrl, new OnUploadListener<String>() {

          @Override
          public void onError(FileUploadInfo fileInfo, int errorCode, String msg) {
            // Errors only log and close the dialog, without a message to the user.
            Logger.d("onError:" + msg);
            dismissLoadingDialog();
          }

          @Override
          public void onSuccess(FileUploadInfo fileInfo, String response) {
            Logger.d("onSuccess:" + response);
            dismissLoadingDialog();


            try{

              // The list is read in two steps, first the "content" object and then its "list"
              // field, before Gson maps it to ImageMatchInfo.
              String content=JsonUtils.getValue(response,"content");
              String list=JsonUtils.getValue(content,"list");
              List<ImageMatchInfo> imageList= JsonUtils.fromJson(list, new TypeToken<List<ImageMatchInfo>>() {}.getType());
              if(content==null||imageList==null){
                Logger.d("上传失败:" + response+" response="+imageList);
                return;
              }else{
                for(ImageMatchInfo imageMatchInfo:imageList){
                  Logger.d("imageMatchInfo="+imageMatchInfo.picInfo+"  URL="+imageMatchInfo.picPath+" Offset="+imageMatchInfo.simlerPercent);
                }

                Intent intent=new Intent(ContactUSActivity.this,ImageSearchListActivity.class);
                intent.putExtra("IMAGE_PATH",file.getPath());
                // The match list goes as a Serializable extra under "IMAGE_SEARCH", beside the
                // local file path under "IMAGE_PATH".
                intent.putExtra("IMAGE_SEARCH",(Serializable) imageList);
                startActivity(intent);
              }

            }catch (Exception e){
              e.printStackTrace();
              Logger.d("上传失败:" + response + " e=" + e.fillInStackTrace());
            }



            // Reached after both a normal parse and a caught exception, but not after the early
            // return for a missing list.
            Logger.d("上传成功:" + response+" ");

          }

        });
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_contact_us;
  }
}

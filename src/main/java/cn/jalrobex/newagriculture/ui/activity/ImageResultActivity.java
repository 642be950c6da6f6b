/*
 * Shows a picked image and, on a worker thread, sends it for animal recognition, then lists each
 * returned match as HTML-styled text. onCreate reads the token and paths from the Intent, starts
 * the worker, and a Handler created there parses the JSON with org.json and appends one line per
 * result to the text view.
 */
package cn.jalrobex.newagriculture.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.demo.wxapi.Base64Util;
import cn.jiguang.share.demo.wxapi.FileUtil;
import cn.jiguang.share.demo.wxapi.HttpUtil;
import cn.jalrobex.newagriculture.R;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageResultActivity extends AppCompatActivity
{
    private String accessToken;
    private String image;
    private Handler mHandler;
    private TextView txtView;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_result);
        mImageView = findViewById(R.id.image);
        txtView = findViewById(R.id.txt_result);
        accessToken = getIntent().getStringExtra("accessToken");
        image = getIntent().getStringExtra("Image");
        String imagePath = getIntent().getStringExtra("ImagePath");
        // ImagePath must be present, since new File throws on a null path.
        Glide.with(this).load(new File(imagePath)).into(mImageView);
        // Created in onCreate without a Looper argument, so results are handled on the main thread
        // that can touch the views.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // animal() returns null when the file cannot be read or the request fails.
                if (msg.obj == null)
                {
                    Toast.makeText(ImageResultActivity.this, "网络异常,请稍后再试!", Toast.LENGTH_LONG).show();
                    return;
                }
                String json = msg.obj.toString();
                Logger.d("response="+json);
                try
                {
                    JSONObject jsonObject=new JSONObject(json);
                    // getJSONArray throws if result is missing, and the catch then leaves the text
                    // unchanged.
                    JSONArray jsonArray=jsonObject.getJSONArray("result");
                    for(int i=0,len=jsonArray.length();i<len;i++)
                    {
                        JSONObject jsonResultObject=jsonArray.getJSONObject(i);
                        double score=jsonResultObject.getDouble("score");
                        String name=jsonResultObject.getString("name");
                        JSONObject baikeJson=jsonResultObject.getJSONObject("baike_info");
                        String baike_url=baikeJson.getString("baike_url");
                        String image_url=baikeJson.getString("image_url");
                        String description=baikeJson.getString("description");
                        // Each pass builds on the text already shown, so three results give three
                        // lines; since setText runs inside the loop, a JSONException on a later
                        // entry keeps the lines written before it.
                        String text=txtView.getText()+"\n 结果"+(i+1)+" 名称:"+name+" 相似度:"+score+" 百科信息:"+baike_url+" 图片:<img src="+image_url+" /> 描述:"+description;
                        txtView.setText(Html.fromHtml(text));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        };
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String response = animal(image, accessToken);
                Message msg = new Message();
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }).start();
    }

    private void requestApi() throws UnsupportedEncodingException
    {

    }

    /**
     * Reads the file into a buffer sized by available() with one read call and Base64 encodes it;
     * an empty path returns null, and an IOException leaves result null.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the read failed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.d("ImageBase="+result);
        return result;
    }
    /**
     * Same request as ImageListActivity.animal but asks for 6 results and 6 entries, so the body
     * ends &top_num=6&baike_num=6; any exception yields null, which the Handler turns into the
     * network-error toast.
     */
    public static String animal(String imagePath,String accessToken) {
        // 请求url
        String url = cn.jalrobex.newagriculture.api.ApiConstants.SOURCE_HOST + "rest/2.0/image-classify/v1/animal";
        try {
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            String param = "image=" + imgParam;
            param+="&top_num=6";
            param+="&baike_num=6";
            String result = HttpUtil.post(url, accessToken, param);
            System.out.println(result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

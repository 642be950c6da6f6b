/*
 * Feeds a grid of image strings into rows of image_edit_layout_detail, where a string equal to
 * "null" marks the add-image slot and any other string is loaded as an image with Glide. The add
 * slot calls seleImage on the hosting SendCardActivity, while real images pass delete and image
 * taps with their position to the OnClickButtonLinstener given to the constructor. The public
 * isEditer flag decides whether real images show their delete button.
 */
package cn.jalrobex.newagriculture.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.interfaces.OnClickButtonLinstener;
import cn.jalrobex.newagriculture.ui.activity.SendCardActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 图片显示及编辑适配器
 */
public class GridDetailViewAdapter extends BaseAdapter {
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    private List<String> imageList;
    public boolean isEditer = true;

    /**
     * The context is cast to Activity to read display metrics, so it must be an Activity; tapping
     * the add slot further requires a SendCardActivity.
     */
    public GridDetailViewAdapter(Context context, List<String> images, OnClickButtonLinstener linstener) {
        mContext = context;
        this.imageList = images;
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        this.onClickButtonLinstener = linstener;
    }

    /**
     * Stores the caller's list reference and redraws the grid, so later changes to that list show
     * after the next refresh.
     */
    public void setImageList(List<String> images) {
        this.imageList = images;
        notifyDataSetChanged();
    }

    OnClickButtonLinstener onClickButtonLinstener;

    @Override
    public int getCount() {
        // The count includes any "null" placeholder entry.
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so visibility and
        // listeners never carry over from another position.
        convertView = View.inflate(mContext, R.layout.image_edit_layout_detail, null);
        String url = imageList.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        Button button = (Button) convertView.findViewById(R.id.btn_delete);
        // "null" 表示添加图片的占位项
        if ("null".equals(url)) {
            button.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SendCardActivity) mContext).seleImage();
                }
            });
        } else {
            Glide.with(mContext).load(url).into(imageView);

            // Changing isEditer takes effect only when rows are next drawn, such as after
            // setImageList or notifyDataSetChanged.
            if (!isEditer) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButtonLinstener.onDeleteClick(v, position);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButtonLinstener.onImageClick(v, position);
                }
            });
        }
        return convertView;
    }
}

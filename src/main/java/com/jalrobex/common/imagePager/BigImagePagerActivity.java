/*
 * Full-screen image viewer. startImagePagerActivity packs a URL list and a start index into an
 * Intent. initView reads them back, hands the list to the inner PagerAdapter and keeps the
 * "n/total" indicator in step with the selected page. imgUrls is the shared state: the adapter's
 * page count, each page's image and the indicator all read it, so it is set before setAdapter.
 * Each page is an ImageView built on demand and filled by Glide.
 */
package com.jalrobex.common.imagePager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrobex.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import cn.jalrobex.newagriculture.R;

/**
 * Full-size images, one per page, starting at the given one; "n/total" shows where the user is. A
 * tap on an image closes the screen.
 */
public class BigImagePagerActivity extends BaseActivity {

    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";

    private List<String> imgUrls;
    private ViewPager pager;
    private TextView indicator;

    public static void startImagePagerActivity(Activity activity, List<String> imgUrls, int position) {
        Intent intent = new Intent(activity, BigImagePagerActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes only that type; a null
        // imgUrls throws here, before any activity starts.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<String>(imgUrls));
        intent.putExtra(INTENT_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_image_pager;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.common_pager);
        indicator = (TextView) findViewById(R.id.common_pager_indicator);
        imgUrls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // A launch without the extra gets an empty pager and a hidden indicator rather than
        // failing on the null list.
        if (imgUrls == null) {
            imgUrls = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0; for example, position 5
        // with 3 URLs opens the first image. Without smooth scrolling, the first page drawn is the
        // requested one.
        if (position > 0 && position < imgUrls.size()) {
            pager.setCurrentItem(position, false);
        }
        // When the pager stays on page 0, no page selection is reported, so the indicator is set
        // here for whatever item is current.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // A single image hides the counter. The text still turns the 0-based page into a 1-based
        // one: page 2 of 5 URLs reads 3/5.
        indicator.setVisibility(imgUrls.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + imgUrls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so the key returned by instantiateItem is the
            // view it matches.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page closes the whole viewer, not just that page.
                    finish();
                }
            });
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is bound to this activity, so loads follow its lifecycle; fitCenter keeps the
            // whole image visible inside the page.
            Glide.with(BigImagePagerActivity.this).load(imgUrls.get(position)).fitCenter().into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's kept range are removed here; instantiateItem builds and
            // loads them again when they return.
            container.removeView((View) object);
        }
    }
}

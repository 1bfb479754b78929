/*
 * Shows a fixed sequence of six guide images stacked in a ListView2Scroll inside a ScrollView,
 * with a back button that finishes the activity. onCreate looks up the views first and then binds
 * the adapter, which reads the image ids from a local array.
 */
package com.sylarix.cs.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.base.BaseActivity;
import com.sylarix.cs.utils.custom_view.ListView2Scroll;

/**
 * 引导页 下载页面
 * <p/>
 */

public class GuideWordsToolActivity extends BaseActivity {


    private Button btnClose;
    private ScrollView scContainer;
    private ListView lvImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_url_activityii);
        findViews();
        bindData();
    }

    private void bindData() {
        // Keeps the list from taking focus; findViews separately scrolls the container to the top.
        lvImages.setFocusable(false);
        // Mipmap resource ids in display order. The array length is the row count, and getItem
        // returns the id at a position.
        final int[] images = new int[]{R.mipmap.a_01, R.mipmap.a_02, R.mipmap.a_03, R.mipmap.a_04, R.mipmap.a_05, R.mipmap.a_06};
        lvImages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain ImageViews stretched with FIT_XY to fill their bounds. A new one
                // is made and tagged with a holder only when there is nothing to reuse; a reused
                // row just gets the image for its new position.
                if (convertView == null) {
                    ImageView view = new ImageView(GuideWordsToolActivity.this);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    convertView = view;
                    ViewHolder holder = new ViewHolder();
                    holder.ivImage = view;
                    convertView.setTag(holder);
                }
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.ivImage.setImageResource(images[position]);
                return convertView;
            }
        });
    }

    private void findViews() {
        btnClose = (Button) findViewById(R.id.btn_head_back);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scContainer = (ScrollView) findViewById(R.id.sv_container);
        // The lv_imgs view is cast to ListView2Scroll and kept in a ListView field.
        lvImages = (ListView2Scroll) findViewById(R.id.lv_imgs);
        scContainer.scrollTo(0, 0);
    }


    class ViewHolder {
        ImageView ivImage;
    }

}

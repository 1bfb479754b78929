/*
 * Supplies RecyclerView pages, each showing a drawable from the given list of resource ids with a
 * page label. A scroll flag set through setScrolling switches binding to a placeholder: no image,
 * an empty label and a visible progress bar.
 */
package com.sylarix.cs.ui.guide;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {
    /**
     * Drawable resource ids, one per page; the list is used as given, and its size is the item
     * count.
     */
    private List<Integer> images;
    protected boolean scroll;

    public GuideAdapter(List<Integer> imageList) {
        images = imageList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.guideFragment_image);
            textView = (TextView) view.findViewById(R.id.guideFragment_tv);
            progressBar = (ProgressBar) view.findViewById(R.id.loading);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guidefragment_imageview, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Page labels count from one, so position 0 shows "第1页".
        if (!getScrolling()) {
            viewHolder.imageView.setBackgroundResource(images.get(position));
            viewHolder.textView.setText("第" + (position + 1) + "页");
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Resource 0 clears the background.
            viewHolder.imageView.setBackgroundResource(0);
            viewHolder.textView.setText("");
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Only changes the flag. Rows already bound keep their look until they are bound again,
     * because no change is notified here.
     */
    public void setScrolling(boolean b) {
        Log.i("scroll----state","boolean:"+b);
        this.scroll = b;
    }

    public boolean getScrolling() {
        return scroll;
    }
}

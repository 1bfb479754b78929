/*
 * Compound row for one word item: an order number, a title, collapsible content, and an optional
 * select image with its caption. The arrow image toggles the content between shown and hidden and
 * swaps its up and down icon. Selection is kept in this class's own flag, flipped by
 * changeSelectState. Click listeners set on the row are attached to the select image only.
 */
package com.sylarix.cs.ui.personinfo.recogniserecorde;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.cs.R;

/**
 * 描述： 字词item自定义控件
 */

public class WordItemCustomCtrl extends LinearLayout{

    private static final String TAG = "WordItemCustomCtrl";

    private Context mContext;
    private TextView tv_order;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_conception;
    private ImageView iv_select;
    private String wordId;
    /**
     * Separate from the framework's selected state. isSelected returns this flag, and setSelected
     * does not change it.
     */
    private boolean selected = false;
    private ImageView btn_dropdown;
    private TextView tv_spread;
    private String isReading;
    private int contextHeight = 0;
    private View lastLine;

    public String getIsReading() {
        return isReading;
    }

    /**
     * 构造方法
     * @param context
     */
    public WordItemCustomCtrl(Context context){
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout.
        inflater.inflate(R.layout.custom_ctrl_word_item, this);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_conception = (TextView) findViewById(R.id.tv_conception);
        btn_dropdown = (ImageView) findViewById(R.id.btn_dropdown);
        tv_spread = (TextView) findViewById(R.id.tv_spread);
        lastLine = findViewById(R.id.last_line);
        btn_dropdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the next
                // tap shows the content.
                if (tv_content.getVisibility() == View.VISIBLE){
                    tv_content.setVisibility(View.GONE);
                    btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_down);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    btn_dropdown.setBackgroundResource(R.mipmap.white_arrow_up);
                }
            }
        });

    }

    /**
     * Only the field changes. The toggle listener stays on the inflated arrow, while its icon
     * updates go to whichever image the field holds.
     */
    public void setBtn_dropdown(ImageView btn_dropdown){
        this.btn_dropdown = btn_dropdown;
    }

    /**
     * 设置选择控件的显示还是隐藏
     */
    public void setCheckButtonVisibility(boolean isVisible){
        // Shows or hides the select image and its caption together.
        if (isVisible){
            iv_select.setVisibility(View.VISIBLE);
            tv_conception.setVisibility(View.VISIBLE);
        } else{
            iv_select.setVisibility(View.GONE);
            tv_conception.setVisibility(View.GONE);
        }
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    @Override
    public boolean isSelected(){
        return selected;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        iv_select.setOnClickListener(listener);
    }

    public void setOrder(int order){
        // The order is zero-based, so 0 is shown as "1.".
        tv_order.setText((order+1)+".");
    }

    public void dropLastLine() {
        // Hides the bottom divider, for example on the last row of a list.
        lastLine.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content){
        tv_content.setText(content);
    }

    /**
     * 设置选中的图标可否点击
     */
    public void setIVClickable(boolean flag){
        // Lets callers stop the select image from reacting to taps without hiding it.
        iv_select.setClickable(flag);
    }

    /**
     * 改变选中的状态
     */
    public void changeSelectState(){
        // Each call flips the flag and switches between the checked and unchecked icons, so two
        // calls restore the original state.
        if (!selected) {
            selected = true;
            iv_select.setBackgroundResource(R.mipmap.checkbutton_check);
        }else{
            selected = false;
            iv_select.setBackgroundResource(R.mipmap.checkbutton_uncheck);
        }
    }

    public TextView getTv_order() {
        return tv_order;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public TextView getTv_content() {
        return tv_content;
    }

    public TextView getTv_conception() {
        return tv_conception;
    }

    public ImageView getIv_select() {
        return iv_select;
    }

    public String getWordId() {
        return wordId;
    }

    public ImageView getBtn_dropdown() {
        return btn_dropdown;
    }

    public TextView getTv_spread() {
        return tv_spread;
    }

    public View getLastLine() {
        return lastLine;
    }
}

/*
 * A list item view that inflates custom_ctrl_message_item into itself. Its setters write time,
 * title and content into its text views and pick an icon from a type string. The type and contract
 * id setters only store values in fields, and the click listener is routed to the inner body
 * layout.
 */
package com.sylarix.cs.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.cs.R;

/**
 * 自定义消息Item
 *
 */
public class MessageCustomCtrl extends LinearLayout {
    private TextView tv_time; //时间
    private TextView tv_title; //标题
    private TextView tv_content; //内容
    private ImageView iv_type; //类型图标
    private LinearLayout ll_body;
    /**
     * Set by setType only; it has no effect on the icon, which setIcon takes as its own argument.
     */
    private String type = ""; //消息类型
    private String ContId;


    public MessageCustomCtrl(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_ctrl_message_item, this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        ll_body = (LinearLayout) findViewById(R.id.ll_body);
    }

    /**
     * 设置类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(String time) {
        tv_time.setText(time);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * 设置图标
     *
     * @param type
     */
    public void setIcon(String type) {
        // Only ExamineTrue and ExamineFalse change the image. Any other value leaves the current
        // icon, and null throws NullPointerException.
        if (type.equals("ExamineTrue")) {
            iv_type.setImageResource(R.mipmap.timg);
        } else if (type.equals("ExamineFalse")) {
            iv_type.setImageResource(R.mipmap.error);
        }
    }
    public void setContID(String contid){
        this.ContId= contid;
    }

    /**
     * The listener goes to ll_body instead of this view, so taps register only inside the body
     * layout.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        ll_body.setOnClickListener(onClickListener);
    }
}

/*
 * Shows messages in a RecyclerView, with one extra footer row after the last message, and turns a
 * tap on a message into a check of that contract. A tap first reads the contract's isdone value
 * from the local lscont table. Values 0, U or E stop there with a toast. Otherwise, ExamineUpdate
 * and ExamineFalse messages set the shared Constants.CONTID and STATECODE and pass the contract id
 * to MessageLogic.getContState. The footer's look comes from two flags that showFooter,
 * hideFooter, showEnd and hidEnd toggle, and they are read each time the footer is bound.
 */
package com.sylarix.cs.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.cs.R;
import com.sylarix.cs.common.Constants;
import com.sylarix.cs.utils.ExeSQL;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer flags. showFooter and showEnd each clear the other, and if both are true the end text
     * wins in onBindViewHolder.
     */
    private boolean isShowFooter = false;
    private boolean isShowEnd = false;

    private List<MessageData> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private MessageLogic mLogic;

    /**
     * View type codes. getItemViewType returns the footer code only for the one position just past
     * the last message.
     */
    private static final int TYPE_COMMON_VIEW = 100001;
    private static final int TYPE_FOOTER_VIEW = 100002;

    /**
     * Shared by every row's click listener: the last tapped position and, in milliseconds, when
     * its check last ran. -1 means nothing has been tapped yet.
     */
    private int clickItemPosition = -1;
    private long clickTime = 0;

    public MessageListAdapter(List<MessageData> lists, Context context,
            MessageLogic logic) {
        mList = lists;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLogic = logic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v=null;
        // Any other viewType leaves holder null, but getItemViewType only ever produces these two
        // codes.
        switch (viewType) {
            case TYPE_COMMON_VIEW:
                v = mInflater.inflate(R.layout.custom_ctrl_message_item, parent, false);
                holder = new MessageViewHolder(v);
                break;
            case TYPE_FOOTER_VIEW:
                v = mInflater.inflate(R.layout.load_loading_layout, parent, false);
                holder = new FooterViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_COMMON_VIEW:
                // The position is captured at bind time, so the listener checks whatever item sat
                // at this position when the row was bound.
                final int p = position;
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                viewHolder.setTime(mList.get(position).getTime());
                viewHolder.setContent(mList.get(position).getContent());
                viewHolder.setTitle(mList.get(position).getTitle());
                viewHolder.setType(mList.get(position).getType());
                // The tag is set to the icon value just before setIcon, which compares the icon
                // value against this tag.
                viewHolder.iv_type.setTag(mList.get(position).getIcon());
                viewHolder.setIcon(mList.get(position).getIcon());
                viewHolder.setContID(mList.get(position).getContID());
                viewHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated clicks on the same item are ignored for 3 seconds
                        long tim = System.currentTimeMillis();
                        // Example: tapping item 2 at t=0 runs the check, and tapping item 2 again
                        // at t=1000 is skipped, but at t=3500 it runs again. Tapping another item,
                        // say 5, runs at once and makes 5 the tracked item.
                        if (p == clickItemPosition && tim - clickTime >= 3000) {
                            getContState(p);
                            clickTime = tim;
                        }
                        if (p != clickItemPosition) {
                            getContState(p);
                            clickItemPosition = p;
                            clickTime = tim;
                        }
                    }
                });
                break;
            case TYPE_FOOTER_VIEW:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Showing progress also hides the end text. The isShowEnd block below then has the
                // last word on all three views.
                if (isShowFooter) {
                    footerViewHolder.pb_progress.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_progress.setVisibility(View.VISIBLE);
                    footerViewHolder.tv_end.setVisibility(View.GONE);
                } else {
                    footerViewHolder.pb_progress.setVisibility(View.GONE);
                    footerViewHolder.tv_progress.setVisibility(View.GONE);
                }
                if (isShowEnd) {
                    footerViewHolder.tv_end.setVisibility(View.VISIBLE);
                    footerViewHolder.pb_progress.setVisibility(View.GONE);
                    footerViewHolder.tv_progress.setVisibility(View.GONE);
                } else {
                    footerViewHolder.tv_end.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void getContState(int p) {
        MessageData data = mList.get(p);
        ExeSQL exeSQL = new ExeSQL();
        String contId = data.getContID();
        // Single quotes in the id are doubled so the id stays inside the SQL string literal. A
        // null id is written as the text null.
        String sql = "select isdone from lscont where contid ='"
                + (contId == null ? null : contId.replace("'", "''"))
                + "'";
        String isdone = exeSQL.getOneValue(sql);
        // Values 0, U and E each end with a toast and no server call. Any other value falls
        // through to the type check.
        if ("0".equals(isdone)) {
            Toast.makeText(mContext, "该单视频已经重录，点击待上传查看。", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if ("U".equals(isdone) || "E".equals(isdone)) {
            Toast.makeText(mContext, "该单视频已经重录，点击上传中查看。", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // Only these two types lead to a server call: ExamineUpdate sets STATECODE to L and
        // ExamineFalse sets it to R before MessageLogic.getContState runs. Other types do nothing.
        if (data.getType().equals("ExamineUpdate")) {
            Constants.CONTID = data.getContID();
            Constants.STATECODE = "L";
            mLogic.getContState(data.getContID());
        } else if("ExamineFalse".equals(data.getType())){
            Constants.CONTID = data.getContID();
            Constants.STATECODE = "R";
            mLogic.getContState(data.getContID());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are messages and position size is the footer. With 3 messages,
        // position 3 is the footer.
        return position >= mList.size() ? TYPE_FOOTER_VIEW : TYPE_COMMON_VIEW;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer, while 3 messages give 4 rows.
        return mList.size() != 0 ? mList.size() + 1 : 0;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_progress;
        private TextView tv_end;
        private ProgressBar pb_progress;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_end = (TextView) itemView.findViewById(R.id.tv_end);
            pb_progress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private String ContId;
        private String type = "";
        private TextView tv_time;
        private TextView tv_title;
        private TextView tv_content;
        private ImageView iv_type;
        private LinearLayout ll_body;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            ll_body = (LinearLayout) itemView.findViewById(R.id.ll_body);
        }

        public void setType(String type) {
            this.type = type;
        }
        public void setTime(String time) {
            tv_time.setText(time);
        }
        public void setTitle(String title) {
            tv_title.setText(title);
        }
        public void setContent(String content) {
            tv_content.setText(content);
        }
        public void setIcon(String type) {
            // Shows timg only when the value is ExamineTrue and also equals the view's tag. Any
            // other value shows error.
            if (type.equals("ExamineTrue") && type.equals(iv_type.getTag())) {
                iv_type.setImageResource(R.mipmap.timg);
            } else {
                iv_type.setImageResource(R.mipmap.error);
            }
        }
        public void setContID(String contid) {
            ContId = contid;
        }
        public void setOnClickListener(View.OnClickListener listener) {
            ll_body.setOnClickListener(listener);
        }
    }

    /**
     * These methods only flip flags and do not notify the RecyclerView, so the footer changes only
     * when it is next bound.
     */
    public void showFooter() {
        hidEnd();
        isShowFooter = true;
    }

    public void hideFooter() {
        isShowFooter = false;
    }

    public void showEnd() {
        hideFooter();
        isShowEnd = true;
    }

    public void hidEnd() {
        isShowEnd = false;
    }
}

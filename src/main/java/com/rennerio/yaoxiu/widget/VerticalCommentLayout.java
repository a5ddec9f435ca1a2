package com.rennerio.yaoxiu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennerio.yaoxiu.R;
import com.rennerio.yaoxiu.bean.ReplyItem;

import java.util.List;

/**
 * The replies of one comment, one row each, under the comment in the comment sheet. Taps on the
 * layout, on a reply and on a reply's like go to the listener with the comment's position.
 */
public class VerticalCommentLayout extends LinearLayout {
    private int totalCount;
    private int position;
    private CommentItemClickListener listener;

    public VerticalCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** The adapter position of the comment these replies belong to. */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnCommentItemClickListener(CommentItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the first count replies (all of them when expanded), at most the total count. */
    public void bindComments(List<ReplyItem> replies, int count, boolean expanded) {
        removeAllViews();
        int rows = Math.min(replies.size(), expanded ? totalCount : Math.min(count, totalCount));
        for (int i = 0; i < rows; i++) {
            ReplyItem reply = replies.get(i);
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_comment_reply, this, false);
            ((TextView) row.findViewById(R.id.tv_reply_content)).setText(
                    reply.getUserName() + " 回复 " + reply.getReplyUserName() + ": " + reply.getContent());
            ((TextView) row.findViewById(R.id.tv_reply_like_count)).setText(String.valueOf(reply.getLikeCount()));
            ((ImageView) row.findViewById(R.id.iv_reply_like)).setImageResource(reply.getIsLike() == 0
                    ? R.mipmap.ic_praise_comment_unselect : R.mipmap.ic_praise_comment_select);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onReplyClick(v, reply, position);
                }
            });
            row.findViewById(R.id.ll_reply_like).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onLikeClick(v, reply, position);
                }
            });
            addView(row);
        }
    }

    public interface CommentItemClickListener {
        void onItemClick(View view, int position);

        void onReplyClick(View view, ReplyItem reply, int position);

        void onLikeClick(View view, ReplyItem reply, int position);
    }
}

package com.rennerio.yaoxiu.bean;

import java.util.List;

/**
 * A top-level comment in the comment sheet, with its replies. The hosts fill it under two sets of
 * names (createTime/createdAt, likeStatus/isLike, replyItems/replies) and the adapter reads it as
 * time, isLike, avatarUrl and comments: each pair is one field. time is in seconds.
 */
public class CommentItem {
    private String id, userId, userName, content, headImg;
    private long time;
    private int isLike, likeCount, position;
    private List<ReplyItem> replies;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHeadImg() { return headImg; }
    public String getAvatarUrl() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public long getTime() { return time; }
    public void setCreateTime(long time) { this.time = time; }
    public void setCreatedAt(long time) { this.time = time; }
    public int getIsLike() { return isLike; }
    public int getLikeStatus() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public void setLikeStatus(int isLike) { this.isLike = isLike; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public List<ReplyItem> getReplies() { return replies; }
    public List<ReplyItem> getReplyItems() { return replies; }
    public List<ReplyItem> getComments() { return replies; }
    public void setReplies(List<ReplyItem> replies) { this.replies = replies; }
    public void setReplyItems(List<ReplyItem> replies) { this.replies = replies; }
}

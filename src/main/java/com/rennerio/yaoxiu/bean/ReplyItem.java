package com.rennerio.yaoxiu.bean;

/**
 * A reply under a top-level comment. The hosts fill it under two sets of names (createTime/
 * createdAt, likeStatus/isLike, itemType/level, parentUserName/replyToName, position/
 * childPosition): each pair is one field. parentPosition is the index of its comment and
 * position its own index among that comment's replies.
 */
public class ReplyItem {
    private String id, userName, content, headImg, parentUserName;
    private long time;
    private int isLike, likeCount, level, parentPosition, position;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getHeadImg() { return headImg; }
    public void setHeadImg(String headImg) { this.headImg = headImg; }
    public String getReplyUserName() { return parentUserName; }
    public void setParentUserName(String name) { this.parentUserName = name; }
    public void setReplyToName(String name) { this.parentUserName = name; }
    public void setCreateTime(long time) { this.time = time; }
    public void setCreatedAt(long time) { this.time = time; }
    public int getIsLike() { return isLike; }
    public int getLikeStatus() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public void setLikeStatus(int isLike) { this.isLike = isLike; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public void setLevel(int level) { this.level = level; }
    public void setItemType(int level) { this.level = level; }
    public int getParentPosition() { return parentPosition; }
    public void setParentPosition(int parentPosition) { this.parentPosition = parentPosition; }
    public int getPosition() { return position; }
    public int getChildPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public void setChildPosition(int position) { this.position = position; }
}

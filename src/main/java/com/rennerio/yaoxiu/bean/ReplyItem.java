package com.rennerio.yaoxiu.bean;

/**
 * A reply under a top-level comment: a comment with the name it answers and its place. The hosts
 * fill it under two sets of names (parentUserName/replyToName, itemType/level, position/
 * childPosition): each pair is one field. parentPosition is the index of its comment, position
 * its own index among that comment's replies.
 */
public class ReplyItem extends CommentItem {
    private String parentUserName;
    private int level, parentPosition;

    public String getReplyUserName() { return parentUserName; }
    public void setParentUserName(String name) { this.parentUserName = name; }
    public void setReplyToName(String name) { this.parentUserName = name; }
    public void setLevel(int level) { this.level = level; }
    public void setItemType(int level) { this.level = level; }
    public int getParentPosition() { return parentPosition; }
    public void setParentPosition(int parentPosition) { this.parentPosition = parentPosition; }
    public int getChildPosition() { return getPosition(); }
    public void setChildPosition(int position) { setPosition(position); }
}

/*
 * Row data for one two-party conversation; name starts as an empty string rather than null.
 */
package com.tordarex.watch.model;

/**
 * 本地实体类：封装的会话信息，与两人之间的会话相关
 */
public class MessageBean {
    //账号头像
    public int avatarId;
    //会话离线消息
    public boolean hasNew;
    //会话账号昵称
    public String name = "";
    public Person person;
}

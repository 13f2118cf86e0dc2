/*
 * Eight int flags, one login field and one share field each for Douban, WeChat, QQ and Weibo.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class LoginShare extends Model {
    public int peDoubanLogin;
    public int peDoubanShare;
    public int peWechatLogin;
    public int peWechatShare;
    public int peQQLogin;
    public int peQQShare;
    public int peWeiboLogin;
    public int peWeiboShare;
}

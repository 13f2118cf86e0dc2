/*
 * Holds one topic picture: ids, count fields, URL, title, link, image size (660 by 1080 unless
 * set) and isCollect/isComment ints.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class ZhuantiImg extends Model {
    public int peTopicId;
    public int peTopicPicId;
    public int peCollectCount;
    public int peCommentCount;
    public int peShareCount;
    public String peUrl;
    public String peTitle;
    public String peUrlLink;
    public int peImgW = 660;
    public int peImgH = 1080;
    public int isCollect;
    public int isComment;
}

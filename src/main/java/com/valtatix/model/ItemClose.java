/*
 * Holds one item's ids, price, name, URL, image with its width and height, count fields, peSellout
 * and an isSelect flag.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class ItemClose extends Model {
    public int id;
    public int peCloseid;
    public double pePrice;
    public String peName;
    public String peUrl;
    public String peImg;
    public int peImgW;
    public int peImgH;
    public int peCollectCount;
    public int peClickCount;
    public int peSellout;

    public boolean isSelect;
}

/*
 * Data model with an image, a selection flag and a sell-out value. peImgW and peImgH default to
 * 800.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class ValtatixClose extends Model {

    public int id;
    public String peImg;
    public boolean isSelect;
    public int peCloseid;
    public int peSellout;

    public int peImgW = 800;

    public int peImgH = 800;

}

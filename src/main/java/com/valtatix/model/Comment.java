/*
 * Serializable comment record with id, content, peCloseid, image, a long peDate, poster name and
 * phone.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

import java.io.Serializable;

public class Comment extends Model implements Serializable{
    public int id;
    public String peContent;
    public String peCloseid;
    public String peImg;
    public long peDate;
    public String peName;
    public String pePhone;
}

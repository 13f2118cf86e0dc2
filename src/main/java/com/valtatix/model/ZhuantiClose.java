/*
 * Links a cloth id to a topic picture id with a price, a title and an x/y position.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class ZhuantiClose extends Model{
    public int peTopicPicId;
    public int peClothId;
    public double pePrice;
    public String peTitle;
    public int peYPosition;
    public int peXPosition;
}

/*
 * Data model for an item with a name, price and image. w and h default to 800.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class IndexClose extends Model {

    public int id;
    public String name;
    public double price;
    public String peImg;

    public int w = 800;

    public int h = 800;


}

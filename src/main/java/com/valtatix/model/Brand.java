/*
 * Holds a brand id, its peIcon1 string and an isSelect flag.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class Brand extends Model {
    public int id;
    public String peIcon1;
    public boolean isSelect;
}

/*
 * Holds an id, peUpstyleid, icon, name and peSort, plus isSelect, isShow and isAnim flags and a
 * color int.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class StyleAttr extends Model {
    public int id;
    public int peUpstyleid;
    public String peIcon;
    public String peName;
    public int peSort;
    public boolean isSelect;
    public boolean isShow;
    public int color;
    public boolean isAnim;
}

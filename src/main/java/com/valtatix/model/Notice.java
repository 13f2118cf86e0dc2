/*
 * Serializable notice record with id, peRead, title, content, URL, an int type and a long peTime.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

import java.io.Serializable;

public class Notice extends Model implements Serializable {
    public int id;
    public int peRead;
    public String peTitle;
    public String peContent;
    public String peUrl;
    public int peType;
    public long peTime;
}

/*
 * Holds a version record: id, name, int code, file, peForce, description, peTip and isUpdate.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class Version extends Model {
    public int id;
    public String peName;
    public int peCode;
    public String peFile;
    public int peForce;
    public String peDesc;
    public int peTip;
    public int isUpdate;
}

/*
 * Holds a user's profile strings, a needUserInfo int, a phone and a token.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

public class User extends Model{
    public String img;
    public String name;
    public String sex;
    public String birth;
    public String style;
    public int needUserInfo;
    public String phone;
    public String token;
}

/*
 * Builds a CloseDetail from one JSON object through the static factory, giving each scalar field a
 * default when its key is missing. It also collects image URLs from the nested imgs array. A bad
 * image entry does not stop parsing: the JSONException is caught and that entry is skipped.
 */
package com.valtatix.model;

import android.text.TextUtils;

import com.frame.sdk.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloseDetail extends Model {
    public String openId;
    public String numId;
    public double price;
    public String name;
    public String brandIcon;
    public int site;
    public String url;
    public List<String> imgList;
    public int isComment;
    public int isCollect;
    public int id;
    public int collectcount;

    public static CloseDetail getCloseDetail(JSONObject jo) {
        CloseDetail closeDetail = new CloseDetail();
        closeDetail.id = jo.optInt("id");
        closeDetail.brandIcon = jo.optString("brandIcon", "");
        closeDetail.openId = jo.optString("openId", "");
        closeDetail.numId = jo.optString("numId", "");
        closeDetail.price = jo.optDouble("price", 0);
        closeDetail.name = jo.optString("name", "");
        // site falls back to 2 rather than 0, so an absent key reads as 2.
        closeDetail.site = jo.optInt("site", 2);
        closeDetail.url = jo.optString("url", "");
        closeDetail.isComment = jo.optInt("isComment", 0);
        closeDetail.isCollect = jo.optInt("isCollect", 0);
        closeDetail.collectcount = jo.optInt("collectcount", 0);
        // imgList is always a new non-null list. It stays empty when imgs is absent, empty or
        // yields no URL; e.g. imgs [{peUrl:"a"},{peUrl:""},5] gives ["a"], since 5 is not an
        // object and the empty URL is filtered.
        closeDetail.imgList = new ArrayList<>();
        JSONArray imgArray = jo.optJSONArray("imgs");
        if (imgArray != null && imgArray.length() > 0) {
            for (int i = 0; i < imgArray.length(); i++) {
                JSONObject imgJson = null;
                try {
                    imgJson = imgArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // skip entries that are not JSON objects
                if (imgJson == null) {
                    continue;
                }
                // Entries with no peUrl or an empty one are dropped, so imgList holds only
                // non-empty strings.
                String img = imgJson.optString("peUrl", "");
                if (!TextUtils.isEmpty(img)) {
                    closeDetail.imgList.add(img);
                }
            }
        }
        return closeDetail;
    }
}

/*
 * Serializable option holding an id and a name. It also carries a price1/price2 pair, which stays
 * at -100 unless the four-argument constructor sets both.
 */
package com.valtatix.model;

import com.frame.sdk.model.Model;

import java.io.Serializable;

public class SelectData extends Model implements Serializable {
    public int id;
    public String peName;
    public int price1 = -100;
    public int price2 = -100;
    public SelectData(int id,String peName){
        super();
        this.id = id;
        this.peName = peName;
    }

    public SelectData(int id,String peName,int price1,int price2){
        super();
        this.id = id;
        this.peName = peName;
        this.price1 = price1;
        this.price2 = price2;
    }
}

/*
 * Immutable value object for one purchase: title, order id, amount, extra info and server, all
 * fixed by the constructor. It is Serializable with a fixed serialVersionUID.
 */
package com.rennerel.sdk;

import java.io.Serializable;

public class YJOrder implements Serializable {

    /**
     * A fixed id keeps serialized orders readable as long as the fields stay the same.
     */
    private  static  final long serialVersionUID = 8387493607125432248L; //用于接收序列化

    private String title;
    private String cpOrderId;
    /**
     * Amount is held as a float, as passed in to the constructor.
     */
    private float money;
    private String cpInfo;
    private String server;

    public YJOrder(String title,String cpOrderId,float money,String cpInfo,String server){
        this.title = title;
        this.cpOrderId = cpOrderId;
        this.money = money;
        this.cpInfo = cpInfo;
        this.server = server;
    }


    public String getTitle() {
        return title;
    }


    public String getCpOrderId() {
        return cpOrderId;
    }


    public float getMoney() {
        return money;
    }


    public String getCpInfo() {
        return cpInfo;
    }


    public String getServer() {
        return server;
    }

}

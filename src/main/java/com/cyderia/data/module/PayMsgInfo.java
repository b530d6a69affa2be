/*
 * Serializable message record whose four fields are all set by its single constructor.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class PayMsgInfo implements Serializable {

    public String id;  //消息Id
    public String content; //付费信息；
    public int cityCode; //城市码；
    public String username; //用户名；

    /**
     * A fixed value, so serialized copies stay readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1199362112174641485L;

    public PayMsgInfo(String id, String content, int cityCode, String username) {
        this.id = id;
        this.content = content;
        this.cityCode = cityCode;
        this.username = username;
    }
}

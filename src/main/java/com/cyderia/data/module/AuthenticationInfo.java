/*
 * Serializable holder of public fields for user names, car length, load, type and number, an id
 * and three picture strings, with no behaviour of its own.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class AuthenticationInfo implements Serializable {
    public String userName;
    public String realName;
    public String userIdentity;

    public float carLength;
    public float carLoad;
    public String carType;
    public String carNo;
    
    public String id;

    public String picture1;
    public String picture2;
    public String picture3;
}

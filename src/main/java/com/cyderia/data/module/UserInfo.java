/*
 * Serializable user profile, like UserDetail but without its vehicle, time and position fields.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String username;
    public String realname;
    public String ident;
    public String tel1;
    public String tel2;
    public String mobile;
    public String address;
    public String company;

    public int usridchecked;
}

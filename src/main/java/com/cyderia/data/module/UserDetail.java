/*
 * Serializable user profile holding identity, two phone fields plus mobile, vehicle length and
 * load, address, company, a timestamp and a latitude/longitude pair. It has fields only.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class UserDetail implements Serializable {
    public String username;
    public String realname;
    public String ident;
    public String carno;
    public String carname;
    public String tel1;
    public String tel2;
    public String mobile;
    public float carlen;
    public float carload;
    public String address;
    public String company;
    public String usrreg;
    public long time;
    public double ylat;
    public double xlng;

    public int usridchecked;
}

/*
 * Serializable holder of one nearby entry, with the constants CAT_CAR = 1 and CAT_SITE = 2
 * declared beside the int cat field and an int array in extdir.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class NearbyItem implements Serializable {

    public static final int CAT_CAR = 1;
    public static final int CAT_SITE = 2;

    public String ident;
    public String name;
    public int cat;
    public int loc;
    public int distance;
    public int status;
    public float len;
    public float load;
    public long time;
    public int nameauth;
    public int carauth;
    public int[] extdir;

}

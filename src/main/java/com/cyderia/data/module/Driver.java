/*
 * Plain holder of a driver's status, check state, name, plate, car type and size, a message and a
 * key.
 */
package com.cyderia.data.module;

public class Driver {
    public int status;
    public int checkState;
    public String realName;
    public String carplate;
    public String carType;
    public float carLong;
    public float carWeight;

    public String msg;

    public String uniqueKey;

}

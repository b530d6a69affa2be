/*
 * Plain holder of one money record; amounts, state and cost are ints, while times and identifiers
 * are strings.
 */
package com.cyderia.data.module;

public class MoneyRecord {

    public int Type;
    public String ONumber;
    public String AddTime;
    public String OQid;
    public String ORealNameTo;
    public String OUserNameTo;
    public int OAmount;
    public int OState;
    public int OCost;
}

/*
 * Serializable holder of a saved driver entry; car length and load are kept as strings, addtime as
 * a long and checkState as an int.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class FamiliarDriver implements Serializable{

    public String aid;
    public String driveruni;
    public String uname;
    public String carline;
    public String cartype;
    public String carlen;
    public String carload;
    public String phone;
    public String act;
    public long addtime;
    public String remark;
    public String unique;

    public int checkState;
}

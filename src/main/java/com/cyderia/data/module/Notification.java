/*
 * Plain holder of four string fields, with the time also kept as a string.
 */
package com.cyderia.data.module;

public class Notification {

    public String AddTime;
    public String Contents;
    public String NoticeType;
    public String TNumber;
    
}

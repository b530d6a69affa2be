/*
 * Result of a money call: result decides success, and the other fields carry whatever extra values
 * the call fills in, several of them as raw strings.
 */
package com.cyderia.data.module;

public class MoneyResult {
    public int result;

    public String info;
    
    public boolean isPayPwd;

    public String rate;

    public String account;

    /**
     * list is a plain string, not a collection.
     */
    public String list;

    public int count;


    public String payInterfaceId;
    
    public String accountLock;

    public String detail;

    /**
     * Success only when result equals 1; the default 0 and every other code count as failure.
     */
    public boolean isOk() {
        return result == 1;
    }

    @Override
    public String toString() {
        return "MoneyResult{" +
                "result=" + result +
                ", info='" + info + '\'' +
                ", isPayPwd=" + isPayPwd +
                ", rate='" + rate + '\'' +
                ", account='" + account + '\'' +
                ", accountLock='" + accountLock + '\'' +
                ", list='" + list + '\'' +
                ", count=" + count +
                ", payInterfaceId='" + payInterfaceId + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}

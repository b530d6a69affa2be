/*
 * Plain holder of public string fields for a card, its holder and a sub-bank; every field stays
 * null until a caller assigns it.
 */
package com.cyderia.data.module;

public class BankCardInfo {

    /**
     * 持卡人身份证号
     */
    public String userIdentity;

    /**
     * 持卡人姓名
     */
    public String user;

    /**
     * 卡号
     */
    public String number;

    /**
     * 银行
     */
    public String bankName;

    /**
     * Code
     */
    public String subBankCode;

    /**
     * 银行名称
     */
    public String subBankName;

    /**
     * 手机号
     */
    public String mobile;


}

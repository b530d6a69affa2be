/*
 * Request body for money operations with one public field per parameter; Act is set through the
 * only constructor and every other field is assigned by the caller.
 */
package com.cyderia.data.module;

public class MoneyBody {

    public String UserName;
    public String BUserName;
    public String Pwd;
    public String PayPwd;
    public String PwdNew;
    public String STime;
    public String ETime;
    public int Cny;
    public String CityName;
    public String ProvinceName;
    public String Versions;
    public String Keyword;
    public String MsgContent;
    public String TNumber;
    public String MsgId;
    public int PNo;
    public int PSize;
    public int State;
    public String ONumber;
    public String UniKey;
    public String UniKeyTo;
    public String UserNameTo;
    public String RealName;

    public int MsgCityCode;

    public int PaymenttypeId;

    public String Remarks;

    public String BankName;

    public String BankNo;

    public String BankMobile;

    public String BankFullName;

    public String IDCardNo;

    public int Type;

    public String BankCode;

    public int ComType;

    public String TradeType;

    public String App;

    public String Version;
    
    public String LoginIp;

    public int PayType;

    public int Refund;

    public int TState;


    /**
     * The only constructor takes act, so every instance carries an Act value. Fields not assigned
     * afterwards keep Java defaults: ints such as Cny, PNo, PSize and Type stay 0, and strings
     * stay null.
     */
    public MoneyBody(String act) {
        this.Act = act;
    }

    public String SId;

    public String Act;


}

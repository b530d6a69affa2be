/*
 * Plain holder of five string fields, with Point also kept as a string.
 */
package com.cyderia.data.module;

/**
 * 用户信息校验
 */

public class MoneyCheckUserResult {
    public String UserName;
    public String UniKeyTo;
    public String RealName;
    public String IDCardNo;
    public String Point;
}

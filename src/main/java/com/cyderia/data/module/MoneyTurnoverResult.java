/*
 * Plain holder of three strings: qrCodeUrl, payType and orderNumber.
 */
package com.cyderia.data.module;

public class MoneyTurnoverResult {
    public String qrCodeUrl;
    public String payType;
    public String orderNumber;
}

/*
 * Serializable holder of four public string fields describing a bank card.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class BankCard implements Serializable {
    public String BankName;
    public String BankNo;
    public String BankMobile;
    public String RealName;
}

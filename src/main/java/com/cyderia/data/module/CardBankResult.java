/*
 * Response shape for a bank list: message and ret sit at the top level, and data wraps a total
 * count plus rows of CardBankItem entries.
 */
package com.cyderia.data.module;

import java.util.List;

/**
 * 银行列表
 */

public class CardBankResult {

    public String message;
    public int ret;

    public CardBankData data;

    public static class CardBankData {

        /**
         * total is stored as received and nothing here checks it against rows.size().
         */
        public int total;

        public List<CardBankItem> rows;

    }

    public static class CardBankItem {

        public String bankcode;
        public String bank;
        public int bankcardtype;
        public int accounttype;
        public String hbankcode;
        public String hbankname;
        public String bankaccount;

    }

}

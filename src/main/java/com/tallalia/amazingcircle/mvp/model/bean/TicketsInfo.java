/*
 * Wraps invoice info under data.invoice: a code, a company and an email.
 */
package com.tallalia.amazingcircle.mvp.model.bean;

import java.io.Serializable;

public class TicketsInfo implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public InvoiceBean invoice;

        public static class InvoiceBean implements Serializable {
            /**
             * This String code is the invoice's own field, separate from the outer int response
             * code.
             */
            public String code;
            public String company;
            public String email;
        }
    }
}

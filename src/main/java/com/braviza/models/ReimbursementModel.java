package com.braviza.models;

/**
 * id and payment_method_id are separate values. getPaymentMethodId works on the field
 * payment_method_id.
 */
public class ReimbursementModel {

    private int id;
    private int payment_method_id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getPaymentMethodId() {
        return payment_method_id;
    }

    public void setPaymentMethodId(int payment_method_id) {
        this.payment_method_id = payment_method_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

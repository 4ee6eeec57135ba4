/*
 * Plain holder for four strings: param, txnid, payuhash and reverse_response. The constructor sets
 * all of them, and each one can be read and replaced through its own getter and setter. No method
 * checks or changes a value.
 */
package com.daltafen.wifichoupal.adapter;

public class Reverse {
    String param;
    String txnid;
    String payuhash, reverse_response;

    public String getParam() {
        return param;

    }


    public void setParam(String param) {
        this.param = param;
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getPayuhash() {
        return payuhash;
    }

    public void setPayuhash(String payuhash) {
        this.payuhash = payuhash;
    }

    public String getReverse_response() {
        return reverse_response;
    }

    public void setReverse_response(String reverse_response) {
        this.reverse_response = reverse_response;
    }

    /**
     * Stores the four arguments as given, and any of them may be null.
     */
    public Reverse(String param, String txnid, String payuhash, String reverse_response) {
        this.param = param;
        this.txnid = txnid;
        this.payuhash = payuhash;
        this.reverse_response = reverse_response;
    }


}

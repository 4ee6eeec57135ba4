/*
 * Holds five strings for one transaction row exactly as given, with no parsing or checks. A null
 * argument is kept and returned by its getter.
 */
package com.daltafen.wifichoupal.adapter;

/**
 * One stored order as the transaction list shows it.
 */
public class TransactionDetail {
    String transactionDate;
    String packageName;
    String txnAmount;
    String txnId;
    String status;

    /**
     * The order is date, package name, amount, txn id, then status. All five are Strings, so a
     * swapped argument is not caught at compile time.
     */
    public TransactionDetail(String transactionDate, String packageName, String txnAmount, String txnId, String status) {
        this.transactionDate = transactionDate;
        this.packageName = packageName;
        this.txnAmount = txnAmount;
        this.txnId = txnId;
        this.status = status;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getStatus() {
        return status;
    }
}

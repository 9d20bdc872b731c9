/*
 * One undo or redo step, holding the transactions that are applied or reverted together.
 */
package com.lorvotor.mobile.controls;

class TransactionHistory
{
    private List__1<Transaction> _transactions = new List__1<Transaction>(new TypeInfo(Transaction.class));
    public List__1<Transaction> getTransactions()
    {
        return _transactions;
    }
}

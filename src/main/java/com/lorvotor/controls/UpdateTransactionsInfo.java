package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Outcome of a transaction update: counts, errors and a receipt validation error. The setters are
 * private, so values are fixed at construction.
 */
class UpdateTransactionsInfo{
	/**
	* The number of transactions that were successfully purchased.
	 */
	private int _purchasedCount;
	private  int setPurchasedCount(int value){
		return _purchasedCount = value;
	}
	public int getPurchasedCount(){
		return _purchasedCount;
	}
	
	/**
	* The number of transactions that were successfully restored.
	 */
	private int _restoredCount;
	private  int setRestoredCount(int value){
		return _restoredCount = value;
	}
	public int getRestoredCount(){
		return _restoredCount;
	}
	
	/**
	* The number of transactions that failed.
	 */
	private int _failedCount;
	private  int setFailedCount(int value){
		return _failedCount = value;
	}
	public int getFailedCount(){
		return _failedCount;
	}
	
	/**
	* The errors (if any) that occurred while updating the transactions.
	 */
	private ArrayList _errors;
	private  ArrayList setErrors(ArrayList value){
		return _errors = value;
	}
	public ArrayList getErrors(){
		return _errors;
	}
	
	/**
	* The receipt validation error, if any.
	 */
	private CPError _receiptValidationError;
	private  CPError setReceiptValidationError(CPError value){
		return _receiptValidationError = value;
	}
	public CPError getReceiptValidationError(){
		return _receiptValidationError;
	}
	
	/**
	 * All values are stored as given; errors and receiptValidationError may be null.
	 */
	public UpdateTransactionsInfo(int purchasedCount, int restoredCount, int failedCount, ArrayList errors, CPError receiptValidationError){
		setPurchasedCount(purchasedCount);
		setRestoredCount(restoredCount);
		setFailedCount(failedCount);
		setErrors(errors);
		setReceiptValidationError(receiptValidationError);
	}
	/**
	* Checks the errors to determine if the update was cancelled.
	 */
	public boolean isCancellation(){
		// True only for exactly one error whose code is -2. Null, empty or multiple errors give
		// false, and the single element must be a CPError or the cast throws.
		if (getErrors() == null)
		{
			return false;
		}
		else if (getErrors().size() != 1)
		{
			return false;
		}
		else
		{
			CPError error = (CPError)getErrors().get(0);
			return error.getErrorCode() == -2;
		}
	}
}

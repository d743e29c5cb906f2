/*
 * Callback contract for a background job: doWorkInBackground produces a result away from the
 * calling thread, and onResult or onError then receives the outcome.
 */
package com.talrorel.emb.dat;

public interface ILongOperationListener<T>
{
	
	// ----------------------------------------------------
	public T doWorkInBackground(Object... params) throws Exception;
	
	// ----------------------------------------------------
	public void onResult(T result);

	// ----------------------------------------------------
	public void onError(Exception exception);

}

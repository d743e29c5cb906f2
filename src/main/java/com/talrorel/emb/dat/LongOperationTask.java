/*
 * Runs a listener's work through AsyncTask while an optional progress dialog is shown. The
 * constructor builds the dialog and loading text from the context, and onPreExecute shows the
 * dialog. doInBackground calls the listener and stores any thrown exception in a shared field
 * instead of rethrowing it. onPostExecute dismisses the dialog and then calls onResult or onError
 * depending on whether that field is set.
 */
package com.talrorel.emb.dat;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talrorel.emb.R;

public class LongOperationTask<T> extends AsyncTask<Object, Void, T>
{

	public ProgressDialog dialog;
	public ILongOperationListener<T> listener;
	public Context context;
	public Exception exception;
	
	private boolean loadingMessageEnabled = true;
		
	// ----------------------------------------------------
    private String loadingMessage = "";
		
	// ----------------------------------------------------
	protected LongOperationTask() {
	}
	
	// ----------------------------------------------------
	public LongOperationTask(Context c, ILongOperationListener<T> l)
	{
		context = c;
		
		try 
		{
			this.listener = l;
			// With a null context no dialog is made, so onPreExecute only logs and no progress is
			// shown.
			if (c != null)
			{
				dialog = new ProgressDialog(c);
				this.loadingMessage = c.getResources().getString(R.string.loading);
			} else {
				Log.w("EMB", "LongOperationTask : context = null");
			}
		} 
		catch (Exception ex)
		{
			Log.e("EMB", "Error init longoperationtask");
			ex.printStackTrace();
		}
	}
	
	// ----------------------------------------------------
	public boolean getLoadingMessageEnabled()
	{
		return loadingMessageEnabled;
	}
	
	// ----------------------------------------------------
	public void setLoadingMessageEnabled(boolean showLoadingMessage)
	{
		loadingMessageEnabled = showLoadingMessage;
	}

	// ----------------------------------------------------
	public void setLoadingMessage(String message)
	{
		loadingMessage = message;
	}

	// ----------------------------------------------------
	public String getLoadingMessage()
	{
		return loadingMessage;
	}
	
	// ----------------------------------------------------
	@Override
	protected T doInBackground(Object... params) {
		// Stays null when the work throws, so a failed run never hands a partial value on; the
		// stored exception decides the path taken in onPostExecute.
		T result = null;
		try
		{
			result = listener.doWorkInBackground(params);
		} catch(Exception ex)
		{
			this.exception = ex;
			Log.e("EMB", "LongOperationTask Error");
			exception.printStackTrace();
		}
		return result;
	}
	
	// ----------------------------------------------------
	@Override
	protected void onPreExecute()
	{
		if (this.dialog != null)
		{
			dialog.setMessage(getLoadingMessage());
			// Turning the message off only skips showing the dialog; the dialog still exists and
			// is checked again in onPostExecute.
			if (getLoadingMessageEnabled())
			{
				dialog.show();
			}
		} else
		{
			Log.e("EMB", "LongTaskOperation : onPreExecute - dialog is null");
		}
	}
	
	// ----------------------------------------------------
	@Override
	protected void onPostExecute(T result)
	{
		try
		{
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		
			if (exception == null)
			{
				listener.onResult(result);
			} else {
				listener.onError(exception);
			}
		} catch (Exception e)
		{
			// If onResult itself throws, onError is also called with that exception, so one
			// listener can receive both callbacks for a single run.
			listener.onError(e);
			e.printStackTrace();
			Log.w("EMB", "LongOperationTask = Error on dismissing dialog");
		}
	}
}

/*
 * Callback receiving the local path, caller's object and download success.
 */
package com.talrorel.emb.utils;

public interface OnDownloadDidFinishListener {
	public abstract void OnDownloadDidFinish(String localFilePath, Object obj, boolean success);
}

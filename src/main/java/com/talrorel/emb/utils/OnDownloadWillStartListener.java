/*
 * Callback invoked before transfer with target path and caller's object.
 */
package com.talrorel.emb.utils;

public interface OnDownloadWillStartListener {
	public abstract void OnDownloadWillStart(String localFilePath, Object obj);
}

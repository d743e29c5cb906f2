/*
 * Callback receiving download percentage from 0 to 100 and caller's object.
 */
package com.talrorel.emb.utils;

public interface OnDownloadProgressChangeListener {
	public abstract void OnDownloadProgressChange(float progress, Object obj);
}

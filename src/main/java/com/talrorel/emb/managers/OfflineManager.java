/*
 * Two instance methods, DownloadFile and ReadDB, have empty bodies, so calls do nothing.
 */
package com.talrorel.emb.managers;

public class OfflineManager {
	
	public void DownloadFile () {
	}
	
	public void ReadDB () {
	}
	
}

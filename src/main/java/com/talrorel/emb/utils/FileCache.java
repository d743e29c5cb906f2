/*
 * Maps URLs to files in the app's internal files directory, optionally inside a named subfolder. A
 * file takes the last path segment of its URL as its name. checkFileUpdate reports whether a file
 * must be fetched: it checks whether the file is present, then compares its modification time with
 * the server's Last-Modified header, read through an HTTP HEAD request. copyAssets copies an asset
 * tree into subfolders of the same directory by recursing, and clear empties one subfolder.
 */
package com.talrorel.emb.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class FileCache {

	/**
	 * This stays null when the constructor gets a null context, and getFile dereferences it, so a
	 * non-null context is a precondition.
	 */
	private File cacheDir;

	//*************************************************************************
	public FileCache(Context context) {
		if (context != null) {
			cacheDir = context.getFilesDir();
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	//*************************************************************************
	public File getFile(String url) {
		return getFile(url, null, true);
	}
	public File getFile(String url, String subFolderName) {
		return getFile(url, subFolderName, true);
	}	

	//*************************************************************************
	public File getFile(String url, String subFolderName, boolean force) {

		// The name is everything after the last '/', so "a/b/c.png" gives "c.png". A string
		// without '/' is used whole, because lastIndexOf returns -1.
		String filename = url.substring(url.lastIndexOf('/') + 1);

		String mypath = cacheDir.toString();
		Log.v("EMB", "Cache dir : " + mypath);

		// Is a sub folder specified ?
		if (subFolderName != null) {
			// The subfolder is created even when the file is absent and force is false.
			File subFolder = new File(mypath, subFolderName);
			if (!subFolder.exists()) {
				subFolder.mkdirs();
				Log.v("EMB", "Create dir : " + subFolder.toString());
			}
			mypath = subFolder.toString();
		}

		File f = new File(mypath, filename);
		// With force set, the File is returned even when it does not exist, so callers can use it
		// as a write target. Without force, a missing file yields null.
		if (!f.exists() && !force) {
			f = null;
		}
		return f;
	}

	//*************************************************************************
	public boolean checkFileUpdate(String url, String folder) {

		String filename = url.substring(url.lastIndexOf('/') + 1);

		// Passing false for force makes null mean "not cached locally".
		File f = getFile(url, folder, false);

		boolean mustDownload = false;
		if (f == null) {
			Log.v("EMB", "file does not exist in local cache = " + filename);
			mustDownload = true;

		} else {

			// Check last update date
			Date fileLastModified = new Date(f.lastModified());
			// This blocks on a network round trip, so it must not run on the main thread.
			mustDownload = checkLastUpdate(fileLastModified, url);
		}

		return mustDownload;
	}

	//*************************************************************************
	private static boolean checkLastUpdate(Date clientLastUpdate, String serverURL) {

		// The default of true is kept when the URL is malformed or the request fails, so an error
		// leads to a download.
		boolean shouldUpdate = true;

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(serverURL);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			// A HEAD request returns only headers, which is enough to read Last-Modified without
			// transferring the body.
			urlConnection.setRequestMethod("HEAD");

			urlConnection.connect();

			long date = urlConnection.getLastModified();

			// getLastModified returns 0 when the server sends no Last-Modified header.
			if (date == 0) {
				System.out.println("No last-modified information.");
				shouldUpdate = true;
			} else {

				System.out.println("Last-Modified: " + (new Date(date)).toString());

				Date serverLastUpdate = new Date(date);

				// A newer or equal local copy needs no update. For example, a local time of 10:05
				// against a server time of 10:00 returns false.
				if (clientLastUpdate.compareTo(serverLastUpdate) > 0) {
					System.out.println("Date1 is after Date2");
					shouldUpdate = false;
				} else if (clientLastUpdate.compareTo(serverLastUpdate) < 0) {
					System.out.println("Date1 is before Date2");
					shouldUpdate = true;
				} else if (clientLastUpdate.compareTo(serverLastUpdate) == 0) {
					System.out.println("Date1 is equal to Date2");
					shouldUpdate = false;
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return shouldUpdate;
	}

	//*************************************************************************
	public void copyAssets(Context context, String path, String dstFolder) {
		try {
			for (String name : context.getAssets().list(path)) {
				// An empty path means the asset root, so no leading slash is added. For example,
				// path "www" with name "img" gives "www/img".
				String assetPath = path.equals("") ? name : path + "/" + name;
				// Any asset that lists at least one child is treated as a folder and mirrored into
				// a matching subfolder of dstFolder. A listing with zero entries is treated as a
				// file.
				if (context.getAssets().list(assetPath).length > 0) {
					copyAssets(context, assetPath, dstFolder + "/" + name);
				} else {
					copyFile(context, assetPath, dstFolder);
				}
			}
		} catch (IOException e) {
			Log.e("EMB", "copyAssets " + path, e);
		}
	}

	//*************************************************************************
	private void copyFile(Context context, String filename, String dstFolder) {
		try {
			InputStream in = context.getAssets().open(filename);
			// getFile keeps only the last segment of the asset path, so the file lands directly in
			// dstFolder, under cacheDir.
			FileOutputStream out = new FileOutputStream(getFile(filename, dstFolder, true));
			Utility.CopyStream(in, out);
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("EMB", "copyFile " + filename, e);
		}
	}

	//*************************************************************************
	public void clear(String subFolderName) {

		// Only direct children are deleted. File.delete fails on a non-empty directory, so nested
		// folders remain. listFiles returns null when the subfolder does not exist.
		File subFolder = new File(cacheDir, subFolderName);

		File[] files = subFolder.listFiles();
		if (files != null) {
			for (File f : files)
				f.delete();
		}
	}

}

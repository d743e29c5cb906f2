/*
 * Downloads one URL into a local folder as an AsyncTask. It skips the transfer when the local copy
 * is at least as new as the server's Last-Modified time, and unpacks ".zip" files into the same
 * folder. download stamps the start time and executes the task. doInBackground runs on a worker
 * thread: it decides whether to fetch, calls the will-start listener, streams the bytes while
 * publishing percentages, unzips, and calls the did-finish listener from that same thread.
 * onProgressUpdate runs on the UI thread and forwards each percentage. m_obj is an opaque value
 * handed back unchanged to every listener.
 */
package com.talrorel.emb.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDownloader extends AsyncTask<String, Float, String> {

	private String m_URL;
	/**
	 * This must end with a path separator, because file paths are built by plain string
	 * concatenation.
	 */
	private String m_localFolder;
	/**
	 * This holds -1 when the server reports no content length.
	 */
	private int m_intFileLength;
	private Object m_obj;

	/**
	 * The listeners are package-private, and a null listener means that event is not reported.
	 */
	OnDownloadDidFinishListener onDownloadDidFinishListener = null;
	OnDownloadProgressChangeListener onDownloadProgressChangeListener = null;
	OnDownloadWillStartListener onDownloadWillStartListener = null;
	/**
	 * This stays false unless download(true) is used.
	 */
	private boolean m_forceUpdate;

	private Date m_startDate;

	//*************************************************************************
	public FileDownloader(String localFolder, String remoteURL, Object obj) {
		m_URL = remoteURL;
		m_localFolder = localFolder;
		m_obj = obj;
	}

	//*************************************************************************
	public void setOnDownloadDidFinishListener(OnDownloadDidFinishListener listener) {
		onDownloadDidFinishListener = listener;
	}
	public void setOnDownloadProgressChangeListener(OnDownloadProgressChangeListener listener) {
		onDownloadProgressChangeListener = listener;
	}
	public void setOnDownloadWillStartListener(OnDownloadWillStartListener listener) {
		onDownloadWillStartListener = listener;
	}
	//*************************************************************************
	public void download() {
		m_startDate = new Date();
		// An AsyncTask can be executed only once, so each instance performs a single download.
		this.execute(m_URL);
	}

	//*************************************************************************
	public void download(boolean forceUpdate) {
		m_startDate = new Date();
		m_forceUpdate = forceUpdate;
		this.execute(m_URL);
	}

	//*************************************************************************
	public boolean checkUpdateAvailable(String filePath) {

		// This stays true for a missing file and for any network or URL error, so in doubt the
		// file is downloaded again.
		boolean shouldUpdate = true;

		HttpURLConnection urlConnection = null;
		try {

			File f = new File(filePath);
			if (f != null && f.exists()) {
				// File exists in local folder

				if (m_forceUpdate) {
					// A forced update deletes the local copy and requests a download without
					// contacting the server.
					f.delete();
					// Download the file again...
					return true;
				}

				// Check last update date
				Date fileLastModified = new Date(f.lastModified());
				URL url = new URL(m_URL);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setRequestMethod("HEAD");

				urlConnection.connect();

				long date = urlConnection.getLastModified();

				if (date == 0) {
					System.out.println("Le serveur n'a pas indiqué la date lastModified.");
					shouldUpdate = true;
				} else {

					System.out.println("Last-Modified: " + (new Date(date)).toString());

					Date serverLastUpdate = new Date(date);

					// The rule matches FileCache: a local file that is newer than the server's, or
					// equally new, is kept.
					if (fileLastModified.compareTo(serverLastUpdate) > 0) {
						System.out.println("Le fichier local est courrant");
						shouldUpdate = false;
					} else if (fileLastModified.compareTo(serverLastUpdate) < 0) {
						System.out.println("Le fichier local n'est pas à jour...");
						shouldUpdate = true;
					} else if (fileLastModified.compareTo(serverLastUpdate) == 0) {
						System.out.println("Le fichier local est courrant et identique");
						shouldUpdate = false;
					}
				}
			} else {
				shouldUpdate = true;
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
	@Override
	protected String doInBackground(String... params) {
		String localFilePath = null;

		try {

			boolean result = true;

			// Création du répertoire de cache si nécessaire
			boolean shouldDownload = false;

			File directory = new File(m_localFolder);
			if (!directory.exists()) {
				directory.mkdirs();
			}

			// Getting filename and extension
			String filename = m_URL.substring(m_URL.lastIndexOf('/') + 1);
			// The extension is whatever follows the last '.', so "pack.zip" gives "zip". The later
			// equals check is case-sensitive, so "ZIP" is not unpacked.
			String fileExt = m_URL.substring(m_URL.lastIndexOf('.') + 1);

			// No separator is inserted here. For example, "/data/x/" plus "a.zip" gives
			// "/data/x/a.zip".
			localFilePath = m_localFolder + filename;
			File destFile = new File(localFilePath);
			// Le fichier demandé existe-t-il déjà dans le répertoire cache local
			// ?
			if (destFile.exists()) {
				Log.v("EMB", "Le fichier " + filename + "  existe déja en local...");

				// checkUpdateAvailable checks again that the file exists, and it deletes the file
				// first when a forced update was requested.
				shouldDownload = this.checkUpdateAvailable(localFilePath);

			} else {
				// Le fichier n'existe pas en local...
				shouldDownload = true;
			}

			// When nothing is downloaded, result stays true and the finish listener still receives
			// the existing local path.
			if (shouldDownload) {

				// Notify WillStart listeners
				if (onDownloadWillStartListener != null) {
					onDownloadWillStartListener.OnDownloadWillStart(localFilePath, m_obj);
				}

				// Download the file to the cache directory
				URL url = new URL(m_URL);
				URLConnection connection = url.openConnection();
				connection.connect();

				// this will be useful so that you can show a typical 0-100%
				// progress bar
				m_intFileLength = connection.getContentLength();

				File extdir = Environment.getExternalStorageDirectory();
				StatFs stats = new StatFs(extdir.getAbsolutePath());
				int availableBytesOnSDCard = stats.getAvailableBlocks() * stats.getBlockSize();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(localFilePath);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					long progress = m_intFileLength > 0 ? total * 100 / m_intFileLength : 0;
					publishProgress((float) progress);
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				result = true;

				// The archive is extracted into the download folder itself, and the zip file is
				// kept.
				if (fileExt.equals("zip")) {
					result = unzip(localFilePath, m_localFolder);
				}
			}

			// Notify listeners
			if (onDownloadDidFinishListener != null) {
				onDownloadDidFinishListener.OnDownloadDidFinish(localFilePath, m_obj, result);
			}

			return localFilePath;

		} catch (Exception e) {
			// Any exception here, including one thrown by a listener, reports failure.
			// localFilePath is still null if the failure happened before the path was built.
			Log.e("progress", "Download failed: " + m_URL, e);
			if (onDownloadDidFinishListener != null) {
				onDownloadDidFinishListener.OnDownloadDidFinish(localFilePath, m_obj, false);
			}
		}

		// On failure the folder is returned instead of the file path.
		return m_localFolder;
	}

	//*************************************************************************
	private boolean unzip(String zipFilePath, String outputPath) {
		try {
			byte[] buffer;

			InputStream is = new FileInputStream(zipFilePath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			boolean extracted = true;

			while ((ze = zis.getNextEntry()) != null) {

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					FileOutputStream fout;
					buffer = new byte[1024];
					int count;

					String filename = ze.getName();

					// Entry names are appended directly, so outputPath must end with a separator.
					String filePath = outputPath + filename;
					String parentFolder = filePath.substring(0, filePath.lastIndexOf("/"));
					boolean mustBeDir = ze.isDirectory();

					File fileToUnzip = new File(filePath);
					// Canonical paths resolve ".." segments, so an entry such as "../x" is
					// rejected. The IOException only fails that entry; extraction continues with
					// the next one.
					if (!isInsideFolder(fileToUnzip, new File(outputPath))) {
						throw new IOException("Zip entry outside of output folder: " + filename);
					}

					// need to create directory?
					if (mustBeDir) {

						Log.v("EMB", "zipped directory = " + filePath);
						if (!fileToUnzip.exists()) {
							fileToUnzip.mkdirs();
						}

					} else {

						Log.v("EMB", "zipped file = " + filePath);
						new File(parentFolder).mkdirs();
						if (!fileToUnzip.exists()) {
							fileToUnzip.createNewFile();
						}

						// Passing false for append makes an existing file be overwritten rather
						// than extended.
						fout = new FileOutputStream(fileToUnzip, false);

						while ((count = zis.read(buffer)) != -1) {
							baos.write(buffer, 0, count);
							// The buffer is reset after each chunk, so each write holds exactly
							// the bytes just read.
							byte[] bytes = baos.toByteArray();

							fout.write(bytes);
							baos.reset();
						}

						fout.close();
						zis.closeEntry();
					}
				} catch (Exception ex) {
					Log.e("EMB", "Error unzipping file = " + ex.getMessage());
					// One failing entry makes the overall result false without stopping the
					// remaining entries.
					extracted = false;
				}
			}
			zis.close();
			return extracted;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	//*************************************************************************
	private static boolean isInsideFolder(File file, File folder) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator prevents a false match. Without it, "/data/out" would accept
		// "/data/outer/f" as inside the folder.
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	//*************************************************************************
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	//*************************************************************************
	@Override
	protected void onProgressUpdate(Float... progress) {
		super.onProgressUpdate(progress);
		// setting progress percentage
		float currentProgress = progress[0];

		// Notify listeners
		if (onDownloadProgressChangeListener != null) {
			onDownloadProgressChangeListener.OnDownloadProgressChange(currentProgress, m_obj);
		}

	}
}

/*
 * Downloads an APK over HTTP into a download folder on external storage and opens the system
 * installer for it, but only when its signing certificate matches this app's own. downloadApk
 * takes the file name from the last URL segment. It installs at once when that file already
 * exists, parses as a package and matches. Otherwise a background DownloadApkThread streams the
 * file and calls installApk when the stream ends. The thread writes progress and apkSize, which
 * the getters expose to other threads.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	// 文件名
	private String fileName;
	
	/**
	 * Content length reported by the server, set when a download starts.
	 */
	private int apkSize;
	
	public int getApkSize() {
		return apkSize;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	private Context mContext;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public UpdateManager(Context context) {
		this.mContext = context;
		// 获取sd卡的状态
		String state = Environment.getExternalStorageState();
		// 判断sd是否是可用的
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// If storage is not mounted here, mSavePath stays null and new File(null, name)
			// resolves the file name alone, with no parent folder.
			mSavePath = Environment.getExternalStorageDirectory() + "/";
			mSavePath += "download";
		}
	}

	// 下载apk
	public void downloadApk(String url) {
		// Everything after the last slash becomes the file name, e.g. a/b/game.apk gives game.apk;
		// a URL without a slash is used whole.
		fileName = url.substring(url.lastIndexOf("/") + 1);
		// An existing copy is reused only if it parses as a package and carries this app's
		// signature; otherwise it is downloaded again, overwriting the file.
		if (getUninatllApkInfo() && isSignatureMatched()) {
			System.out.println("APK!!!installApk");
			installApk();
		} else {
			System.out.println("APK!!!DownloadApkThread");
			new DownloadApkThread(url).start();
		}
	}

	public String getApkSignatures() {
		String signStr = null;
		File file = new File(mSavePath, fileName);
		if (!file.exists()) {
			return null;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (pi != null) {
			Signature[] signatures = pi.signatures;
			if (signatures != null && signatures.length > 0) {
				// Only the first signer is used; toCharsString gives its hex text for the
				// comparison in isSignatureMatched.
				signStr = signatures[0].toCharsString();
			}
		}
		System.out.println("APK!!!getApkSignatures:" + signStr);
		return signStr;
	}

	// 检查已下载的apk是否可解析
	public boolean getUninatllApkInfo() {
		System.out.println("APK!!!getUninatllApkInfo 1:" + mSavePath);
		System.out.println("APK!!!getUninatllApkInfo 2:" + fileName);
		boolean result = false;
		File file = new File(mSavePath, fileName);
		if (!file.exists()) {
			System.out.println("APK!!!getUninatllApkInfo 3:");
			return result;
		}
		System.out.println("APK!!!getUninatllApkInfo 4:"
				+ file.getAbsolutePath());
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			result = true;
			// A parseable file counts as fully downloaded, so progress is set to 100.
			progress = 100;
		}
		return result;
	}

	private String getSign() {
		String signStr = null;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (pi != null) {
				Signature[] signatures = pi.signatures;
				if (signatures != null && signatures.length > 0) {
					signStr = signatures[0].toCharsString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("APK!!!getSign:" + signStr);
		return signStr;
	}

	private boolean isSignatureMatched() {
		String apkSign = getApkSignatures();
		// False when the downloaded file is missing or has no readable signature, even if this
		// app's own signature is also null.
		return apkSign != null && apkSign.equals(getSign());
	}

	/**
	 * 下载apk的线程
	 */
	private class DownloadApkThread extends Thread {
		private String apkUrl;

		public DownloadApkThread(String url) {
			super();
			this.apkUrl = url;
			System.out.println("APK!!!url:" + url);
			System.out.println("APK!!!fileName:" + fileName);
		}

		public void run() {
			try {
				// 判断sd卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					System.out.println("sava path:" + mSavePath);
					URL url = new URL(apkUrl);

					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// getContentLength gives -1 when the server sends no length, and the progress
					// figure below then comes out negative.
					setApkSize(length);
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						// mkdir creates only the last folder, so the storage root must already
						// exist.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					try {
						int count = 0;
						byte[] buf = new byte[1024];

						while (true) {
							int numRead = is.read(buf);
							// 下载完成
							if (numRead <= 0) {
								// A read of zero or fewer bytes marks the end of the stream, and
								// the install starts from this background thread.
								installApk();
								break;
							}
							// Progress is bytes read so far over the total, e.g. 512 of 2048 bytes
							// gives 25.
							count += numRead;
							// 计算进度条的当前位置
							progress = (int) (((float) count / length) * 100);
							// 写入文件
							fos.write(buf, 0, numRead);
						}
					} finally {
						fos.close();
						is.close();
						conn.disconnect();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 安装apk文件
	private void installApk() {
		// 该文件已经下载完成
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists()) {
			return;
		}
		// A file whose signature doesn't match this app's is deleted instead of installed, so the
		// next downloadApk fetches it again.
		if (!isSignatureMatched()) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	private boolean isUpdate() {
		return true;

	}
}

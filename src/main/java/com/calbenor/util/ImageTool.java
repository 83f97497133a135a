/*
 * Downloads image bytes over HTTP, writes bytes or a Bitmap into the album folder under external
 * storage, and rotates a JPEG in place to match its EXIF orientation. The save methods share
 * ALBUM_PATH and create that folder on each call, so no setup call is needed first.
 * saveImageToGallery also asks the media scanner to index the new file so gallery apps can list
 * it.
 */
package com.calbenor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;

/** 图片下载与保存 */
public class ImageTool {
	/** 相册目录，以 "/" 结尾 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/hanliao/album/";

	/** 下载图片，返回图片数据 */
	public static byte[] getImage(String url) throws IOException {
		// Connecting is allowed 15 seconds and reading 30 seconds, and a timeout or other
		// IOException reaches the caller. The finally block disconnects whether reading succeeds
		// or throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			return HttpTool.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** 把数据存到相册目录下的 fileName，返回文件路径 */
	public static String saveFile(byte[] data, String fileName) throws IOException {
		File dir = new File(ALBUM_PATH);
		dir.mkdirs();
		File file = new File(dir, fileName);
		// FileOutputStream truncates an existing file of the same name, so saving twice under one
		// name keeps only the last data.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** 把图片存进相册目录并通知媒体库，成功返回true */
	public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
		try {
			File dir = new File(ALBUM_PATH);
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// If compress reports false, the method returns false without scanning, and the
				// finally block still closes the stream.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
					return false;
			} finally {
				out.close();
			}
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 按照片的EXIF方向把它转正，原地保存 */
	public static void isXuanZhuan(String filePath) throws IOException {
		int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		// Only the three plain rotation tags map to an angle, and any other tag gives 0, so the
		// method returns without decoding. For example, ROTATE_270 gives 270, and the picture is
		// turned 270 degrees.
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
						: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		// Decoding is skipped when no rotation is needed. A null bitmap, from that case or from a
		// failed decode, ends the method with the file untouched.
		Bitmap bitmap = degrees == 0 ? null : BitmapFactory.decodeFile(filePath);
		if (bitmap == null)
			return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The rotated image overwrites the original path, re-encoded as JPEG at quality 90.
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}

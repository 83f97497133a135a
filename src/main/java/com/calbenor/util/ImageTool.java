package com.calbenor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Environment;

/** 图片下载与保存 */
public class ImageTool {
	/** 相册目录，以 "/" 结尾 */
	public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/hanliao/album/";

	/** 下载图片，返回图片数据 */
	public static byte[] getImage(String url) throws IOException {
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
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}

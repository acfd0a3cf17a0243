/*
 * Small conversions: dp to pixels, big-endian ints and unsigned bytes read from byte arrays,
 * decompression of gzip or zlib data, and writing a Bitmap to a JPEG file. The stream methods
 * return null on failure and always close what they opened.
 */
package com.velvidex.travel.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 单位与字节转换
 */
public final class MyConvert {

	private MyConvert() {
	}

	/** dp 转 px */
	public static int getPixel(int dp) {
		return WindowUtil.dip2px(dp);
	}

	/** 从 offset 起读 4 字节大端整数 */
	public static int getInt(byte[] b, int offset) {
		// Needs offset+3 within the array; for example, bytes 00 00 01 02 give 258.
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16)
				| ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	/** 无符号字节 */
	public static int convertbytetoint(byte b) {
		// For example, (byte)0xF0 is -16 as a signed byte and 240 here.
		return b & 0xff;
	}

	/** 解压 gzip 或 zlib 数据, 失败返回 null */
	public static byte[] decompress(byte[] data) {
		if (data == null) {
			return null;
		}
		InputStream in = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			// The bytes 1f 8b mark a gzip stream; any other data is read as a zlib stream.
			if (data.length >= 2 && (data[0] & 0xff) == 0x1f
					&& (data[1] & 0xff) == 0x8b) {
				in = new GZIPInputStream(bis);
			} else {
				in = new InflaterInputStream(bis);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until end of stream; the output buffer grows as needed.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 把图片以 JPEG 写入 file, 失败返回 null */
	public static File getBitmapToFile(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return null;
		}
		FileOutputStream fos = null;
		try {
			File parent = file.getParentFile();
			// Missing parent directories are created first so that the stream can open.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file);
			// Quality 100 keeps the most detail; a failed compress returns null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				return null;
			}
			fos.flush();
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

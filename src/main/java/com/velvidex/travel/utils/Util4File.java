/*
 * Image file helpers. One picks a BitmapFactory sample size from the bounds stored in the options.
 * One writes bytes only into a file it has just created. One reads a whole file into memory,
 * optionally swapping bytes at both ends and deleting the file afterwards. The two file methods
 * report failure as false or null rather than throwing.
 */
package com.velvidex.travel.utils;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Util4File {

	/**
	 * 得到一个 inSampleSize 值
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// A zero request means no scaling, and it also avoids dividing by zero below.
		if (reqHeight == 0 || reqWidth == 0) {
			return inSampleSize;
		}

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Takes the smaller ratio: a 4000x3000 image asked for 1000x1000 gives width ratio 4
			// and height ratio 3, so the result is 3.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 写图片到文件（文件已存在时不写）
	 * 
	 * @param toPath 目标路径
	 * @param data 图片数据
	 * @return 是否写入成功
	 */
	public static boolean writeImageToFile(String toPath, byte[] data) {
		boolean toReturn = false;
		try {
			if (toPath == null || data == null)
				return toReturn;
			
			File mFile = null;
			{
				String file_path = toPath.substring(0,
						toPath.lastIndexOf('/') + 1);
				File dir = new File(file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				mFile = new File(toPath);
				// An existing file is left alone and reported as false, as is one that
				// createNewFile could not make.
				if (mFile == null || mFile.exists()) {
					return toReturn;
				}
				
				if (!mFile.createNewFile()) {
					return toReturn;
				}
			}
			
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(mFile, "rw");
				if (raf != null) {
					raf.write(data, 0, data.length);
					toReturn = true;
				}
			} catch (Exception e) {
				e.toString();
				// Removing the partial file matters because an existing file would block every
				// later write to this path.
				mFile.delete();
			} finally {
				if (raf != null) {
					try {
						raf.close();
						raf = null;
					} catch (Exception e1) {
					} finally {
						raf = null;
					}
				}
			}

		} catch (FileNotFoundException fe) {
		} catch (IOException ie) {
		} catch (Exception e) {
		}
		return toReturn;
	}
	
	/**
	 * 取得图片文件字节数组 (加密时将前十分之一字节与末尾对应字节交换)
	 * 
	 * @param fromPath 文件路径
	 * @param withEncrypt 是否交换字节
	 * @param delFile 读取后是否删除文件
	 * @return 字节数组，失败时为 null
	 */
	public static byte[] getImageDatasFromFile(String fromPath,
			boolean withEncrypt, boolean delFile) {
		if (fromPath != null) {
			FileInputStream inStream = null;
			ByteArrayOutputStream bops = null;
			byte[] toReturn = null;
			try {
				File f = new File(fromPath);
				if (!f.exists())
					return toReturn;
				
				byte[] buffer = new byte[1024];
				inStream = new FileInputStream(f);
				bops = new ByteArrayOutputStream();
				int bytesRead = -1;
				while ((bytesRead = inStream.read(buffer)) != -1) {
					bops.write(buffer, 0, bytesRead);
				}
				bops.close();
				inStream.close();
				// The file is deleted before the swap, once its bytes are fully in memory.
				if (delFile)
					f.delete();
				toReturn = bops.toByteArray();
				byte swap;
				if (withEncrypt) {
					// Swaps the first length/10 bytes with their mirror from the end; for example,
					// 25 bytes swaps 0 with 24 and 1 with 23. Running it again restores the data,
					// and files under 10 bytes are unchanged.
					for (int i = 0; i < toReturn.length / 10; i++) {
						swap = toReturn[i];
						toReturn[i] = toReturn[toReturn.length - 1 - i];
						toReturn[toReturn.length - 1 - i] = swap;
					}
				}
				return toReturn;
			} catch (Exception e) {
				return null;
			} finally {
				if (inStream != null)
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else {
			return null;
		}
	}
}

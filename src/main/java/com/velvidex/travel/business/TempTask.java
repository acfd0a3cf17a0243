/*
 * Uploads a bitmap as a head image in a background task. It sends a multipart POST carrying the
 * user id, an image name built from that id, and the JPEG bytes. doInBackground discards the
 * upload result and always returns null.
 */
package com.velvidex.travel.business;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sina.weibo.sdk.api.share.BaseResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class TempTask extends AsyncTask<Bitmap, Integer, BaseResponse>{
	private int userId=0;
	public TempTask(int userId){
		this.userId = userId;
	}
	@Override
	protected BaseResponse doInBackground(Bitmap... params) {
		// Only the first bitmap passed to execute is uploaded.
		doUpload(params[0]);
		return null;
	}
    public byte[] doUpload(Bitmap bitmap) {
    	HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httppost = new HttpPost("http://www.travel-api.example/annualleave/upload/headImage.json");
            MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            
            //添加请求参数，必须和服务端接口中定义的参数一致，这里将用户id作为参数添加
            multiEntity.addPart("userId", new StringBody(String.valueOf(userId)));
            multiEntity.addPart("imageName", new StringBody(userId+".jpg"));
            //添加文件类型参数，使用ByteArrayBody类
            Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 640, 480, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 100 keeps the most JPEG detail, but it also gives the largest upload.
            bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();
            multiEntity.addPart("headImage", new ByteArrayBody(data, userId+".jpg"));

            httppost.setEntity(multiEntity);
            HttpResponse response = httpclient.execute(httppost);
            // Integer division accepts any 2xx status, for example 201 / 100 = 2, while 404 / 100
            // = 4 falls through to return null.
            if (response.getStatusLine().getStatusCode() / 100 == 2) {
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // HttpClient不再使用时关闭连接管理器
            httpclient.getConnectionManager().shutdown();
        }

        // This return is reached for a non-2xx status; the finally block shuts down the connection
        // manager on every path.
        return null;
    }
}

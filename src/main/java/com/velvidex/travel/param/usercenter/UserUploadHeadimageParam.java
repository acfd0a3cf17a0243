package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * imageName defaults to "", so it is always in the JSON. In toGetParam headImage is left out only while null; toGetParamPair always leaves it out.
 */
public class UserUploadHeadimageParam extends BaseParam {
	
	private static final long serialVersionUID = 1L;
	
	public FileBody headImage;
	
	public String imageName="";
	
	
	@Override
	public String toGetParam() {
		return JSON.toJSONString(this);
	}

	@Override
	public ArrayList<BasicNameValuePair> toGetParamPair() {
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Only the JSON of the fields goes into this pair.
		pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this, new PropertyPreFilter() {
			@Override
			public boolean apply(JSONSerializer serializer, Object object, String name) {
				return !(object == UserUploadHeadimageParam.this && "headImage".equals(name));
			}
		})));
		return pairs;
	}


}

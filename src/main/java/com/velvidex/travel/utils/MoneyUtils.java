/*
 * Converts between amounts in fen held as long and yuan strings. Formatting appends the localized
 * yuan unit from app resources, and parsing accepts only digits with at most two decimals.
 */
package com.velvidex.travel.utils;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

public class MoneyUtils {
	
	/**
	 * 将long型转成元（例如5123 --》转为51元23分）
	 */
	public static String longToString(long money){
		String sign = money < 0 ? "-" : "";
		// The sign is taken separately and both parts are made positive, so -5123 gives -51.23 and
		// -5 gives -0.05.
		long bit = Math.abs(money/100);
		long fen = Math.abs(money%100);
		String bitStr = sign + String.valueOf(bit);
		String fenStr = "";
		if(fen < 10){
			fenStr = "0" + String.valueOf(fen);
		}else{
			fenStr = String.valueOf(fen);
		}
		return bitStr + "."+ fenStr + BaseApplication.getContext().getString(R.string.common_yuan);
	}
	
	/**
	 * 是否符合货币格式
	 */
	public static boolean isMoney(String money){
		String inputStr = money;  
		// Accepts strings such as 12, 12.5 and .50, and rejects a third decimal or any sign.
		String tempStr = "^[0-9]*\\.?[0-9]{0,2}$";
		return inputStr.matches(tempStr);  
	}
	
	/**（1.00--》100）
	 * 元转成分
	 */
	public static long getMoneyAccount(String money){
		if(!isMoney(money) || money.length() == 0){
			return 0;
		}
		double s = Double.valueOf(money)*100;
		// 四舍五入，避免浮点误差（如0.29*100=28.999...）
		return Math.round(s);
	}
}

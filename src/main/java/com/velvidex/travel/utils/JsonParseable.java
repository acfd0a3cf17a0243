package com.velvidex.travel.utils;

import java.io.Serializable;

/**
 * 需要进行json解析的类型实现此接口
 */
public interface JsonParseable extends Serializable{

}

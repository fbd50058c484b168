package com.ai.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>描述：请求方式的枚举</p>
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface HttpMethod {
    /**
     * get请求
     */
    int GET = 1;

    /**
     * post请求的key-value方式
     */
    int POST = 2;

    /**
     * 参数是json格式发送
     */
    int POST_RAW = 3;

    /**
     * 参数是key-value方式发送
     */
    int PUT = 4;


    /**
     * 参数是json格式发送
     */
    int PUT_RAW = 5;

    /**
     * 删除数据
     */
    int DELETE = 6;

    /**
     * 文件上传
     */
    int UPLOAD = 7;

    /**
     * 请求http头部
     */
    int HEAD = 8;
    /**
     * post请求的form-data方式
     */
    int UPLOAD_FORM = 99;
}

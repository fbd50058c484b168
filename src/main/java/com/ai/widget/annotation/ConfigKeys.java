package com.ai.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>描述：配置管理</p>
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigKeys {
    /***
     * 配置文件状态key
     */
    int CONFIG_READY = 0;

    /***
     *
     * 全局的上下文key
     */
    int APPLICATION_CONTEXT = 1;
}

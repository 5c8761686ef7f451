package com.soldador.axxdtlive.webkit.native2js;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  ElementType.TYPE  -》 TYPE表明 只能在 类型上进行注解 RUNTIME 表示 运行时
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Native2JsInterface{
}

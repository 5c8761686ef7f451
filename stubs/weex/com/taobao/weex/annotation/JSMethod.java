// Stand-in for the Weex SDK's (com.taobao.weex) @JSMethod: marks a module method that JS may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** Whether the engine calls the method on the UI thread. */
    boolean uiThread() default true;
}

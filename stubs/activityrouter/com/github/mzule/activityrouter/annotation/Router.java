// Stand-in for mzule ActivityRouter's @Router (com.github.mzule.activityrouter, not served): names the
// scheme routes of an activity. Nothing reads it at run time; the RouterMapping_* classes hold the routes.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Router {
    String[] value();
}

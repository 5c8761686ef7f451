// Stand-in for mzule ActivityRouter's @Modules (com.github.mzule.activityrouter, not served): lists the
// router modules of the app.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Modules {
    String[] value();
}

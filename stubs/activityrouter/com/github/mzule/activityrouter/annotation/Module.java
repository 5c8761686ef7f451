// Stand-in for mzule ActivityRouter's @Module (com.github.mzule.activityrouter, not served): names the
// router module a class stands for (its routes are in RouterMapping_<name>).
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Module {
    String value();
}

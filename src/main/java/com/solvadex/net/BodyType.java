/*
 * Source-only annotation that lists the request body encodings as int constants: form, JSON and
 * object JSON. Its nested TYPE annotation, marked with IntDef, lets lint limit annotated ints to
 * these three values.
 */
package com.solvadex.net;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
public @interface BodyType {
    int BODY_FORM = 0x01;
    int BODY_JSON = 0x02;   //RequestBodyJson
    int BODY_OBJ_JSON = 0x03;  // RequestBodyObjJson


    @IntDef({BODY_FORM, BODY_JSON, BODY_OBJ_JSON})
    @interface TYPE {
    }
}

/*
 * Lets ARouter convert between JSON text and objects by passing each call to fastjson's JSON
 * class; init needs no setup.
 */
package com.soldador.indentshopping.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class JsonServiceImpl implements SerializationService {

    @Override
    public void init(Context context) {

    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Accepts a reflective Type, so generic targets such as a list of beans can be parsed.
        return JSON.parseObject(input, clazz);
    }
}

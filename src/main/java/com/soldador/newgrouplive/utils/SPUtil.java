/*
 * Saves a map as one JSON string in the private "sp_group_status" preferences under a
 * caller-chosen tag, and reads it back as a HashMap. Reading assumes the stored JSON is an object
 * whose every value is an array, and each value comes back as an ArrayList<String>, so it fits
 * maps written with list-of-string values.
 */
package com.soldador.newgrouplive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SPUtil {

    public final static String FILE_NAME = "sp_group_status";

    public static <K, V> boolean putHashMapData(Context context, String tag, Map<K, V> datas) {
        boolean result = false;
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        try {
            Gson gson = new Gson();
            //转换成json数据，再保存
            String strJson = gson.toJson(datas);
            editor.putString(tag, strJson);
            // True once the string is placed in the editor; apply writes asynchronously, so true
            // does not mean the data is on disk.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;

    }

    public static <V> HashMap<String, V> getHashMapData(Context context, String tag, Class<V> clazz) {
       SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        HashMap<String, V> datas = new HashMap<>();
        //读取保存的json字符串
        String strJson = sharedPreferences.getString(tag, "");
        // A missing tag reads as "", giving an empty map rather than null.
        if (strJson.isEmpty()) {
            return datas;
        }
        Gson gson = new Gson();
        //将字符串转换成JsonObject对象
        JsonParser jsonParser = new JsonParser();
        // Non-object JSON throws here and a non-array value throws at getAsJsonArray; neither is
        // caught.
        JsonObject jsonObject = jsonParser.parse(strJson).getAsJsonObject();
        for (String key : jsonObject.keySet()) {
            JsonArray jsonArray = jsonObject.getAsJsonArray(key);
            // 每个键的值按字符串列表读取
            ArrayList<String> list = new ArrayList<>();
            for (JsonElement jsonElement : jsonArray) {
                list.add(gson.fromJson(jsonElement, String.class));
            }

            // Unchecked cast: the value is an ArrayList<String> whatever V is, so a caller
            // expecting another type fails only when it uses the value.
            datas.put(key, (V) list);
        }
        Log.e("TAG", "getHashMapData-------------------" + jsonObject.toString());
        return datas;
    }
}

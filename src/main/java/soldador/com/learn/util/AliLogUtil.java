/*
 * Looks up a pad string for an activity in a JSON object stored in the assets file ali.txt. The
 * one-argument form uses the simple class name of the given Context as the key, and the
 * two-argument form uses the given name; both return an empty string when the file cannot be
 * opened.
 */
package soldador.com.learn.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class AliLogUtil {

    public static String getAliPad(Context context){
        String pad = "";
        try {
            InputStream inputStream = context.getAssets().open("ali.txt");
            byte[] byteArray = new byte[1024];
            // Makes a single read of at most 1024 bytes into the buffer, and the whole buffer is
            // then turned into a string.
            inputStream.read(byteArray);
            inputStream.close();
            String aliString = new String(byteArray);
            JSONObject jsonObject = JSONObject.parseObject(aliString);
            // fastjson's getString returns null for a missing key, so callers can get null as well
            // as an empty string.
            pad = jsonObject.getString(context.getClass().getSimpleName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pad;
    }

    public static String getAliPad(Context context,String simpleActivityName){
        String pad = "";
        try {
            InputStream inputStream = context.getAssets().open("ali.txt");
            byte[] byteArray = new byte[1024];
            inputStream.read(byteArray);
            inputStream.close();
            String aliString = new String(byteArray);
            JSONObject jsonObject = JSONObject.parseObject(aliString);
            pad = jsonObject.getString(simpleActivityName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pad;
    }

}

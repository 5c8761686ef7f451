/*
 * Turns server responses into ResultData or ResultDataList objects. The JSON envelope's message
 * field holds Base64 text of RSA-encrypted content, which is decoded, decrypted with PRIVATE_KEY
 * and read as UTF-8. When status is 1, the decrypted text is parsed as JSON into data and message
 * is cleared. Otherwise the decrypted text replaces message. decodeString applies the same
 * decryption to a bare string.
 */
package soldador.com.learn.util;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import soldador.com.learn.application.Constants;
import soldador.com.learn.bean.ResultData;
import soldador.com.learn.bean.ResultDataList;

import java.util.List;

/**
 * Description：远程数据处理,主要是解密
 */

public class RemoteDataUtil {
    /**
     * Read from Constants once, when the class initializes; every method here decrypts with it.
     */
    static String PRIVATE_KEY = Constants.PrivatKey;
    public static <T> ResultData<T> praseData(String httpData,Class<T> classType) throws Exception {
        // message must be present, because it is decrypted before status is checked, for both
        // success and error replies.
        ResultData<T> resultData = JSONObject.parseObject(httpData, ResultData.class);
        byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64.decode(resultData.getMessage().getBytes(), Base64.DEFAULT), PRIVATE_KEY);
        String message = new String(decodedData, "UTF-8");
        Log.i("----","praseData*******message==>"+message);
        // Status 1 means the decrypted text is the payload JSON for classType. Any other status
        // keeps it as readable error text in message.
        if(1==resultData.getStatus().intValue()){
            T t = JSONObject.parseObject(message,classType);
            resultData.setData(t);
            resultData.setMessage(null);
        }else{
            resultData.setMessage(message);
        }

        return  resultData;
    }

    public static <T> ResultDataList<T> praseDataList(String httpData,Class<T> classType) throws Exception {
        // Catches an HTML page arriving instead of the JSON envelope and returns status 0 without
        // decrypting anything.
        if(httpData.contains("<html>") && httpData.contains("</html>")){
            ResultDataList<T> resultDataList = new ResultDataList<>();
            resultDataList.setStatus(0);
            int titleStart = httpData.indexOf("<title>");
            int titleEnd = httpData.indexOf("</title>");
            // 7 is the length of "<title>". For "<html><title>Bad Gateway</title></html>", message
            // becomes "Bad Gateway". Without a usable title pair, the whole page text becomes the
            // message.
            resultDataList.setMessage(titleStart >= 0 && titleEnd >= titleStart + 7 ? httpData.substring(titleStart + 7, titleEnd) : httpData);
            return resultDataList;
        }else {
            ResultDataList<T> resultDataList = JSONObject.parseObject(httpData, ResultDataList.class);
            byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64.decode(resultDataList.getMessage().getBytes(), Base64.DEFAULT), PRIVATE_KEY);
            String message = new String(decodedData, "UTF-8");
            Log.i("----","ResultDataList*******message==>"+message);
            if(1==resultDataList.getStatus().intValue()){
                // parseArray turns the decrypted JSON array into a List of classType, one element
                // per array entry.
                List<T> ts = JSONObject.parseArray(message, classType);
                resultDataList.setData(ts);
                resultDataList.setMessage(null);
            }else{
                resultDataList.setMessage(message);
            }

            return  resultDataList;
        }


    }

    /**
     * Same steps as praseData, with a different log tag.
     */
    public static <T> ResultData<T> praseDataGet(String httpData,Class<T> classType) throws Exception {
        ResultData<T> resultData = JSONObject.parseObject(httpData, ResultData.class);
        byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64.decode(resultData.getMessage().getBytes(), Base64.DEFAULT), PRIVATE_KEY);
        String message = new String(decodedData, "UTF-8");
        Log.i("----","praseDataGet*******message==>"+message);
        if(1==resultData.getStatus().intValue()){
            T t = JSONObject.parseObject(message,classType);
            resultData.setData(t);
            resultData.setMessage(null);
        }else{
            resultData.setMessage(message);
        }

        return  resultData;
    }

    /**
     * Same as the JSON branch of praseDataList, but without the HTML check and without logging the
     * decrypted text.
     */
    public static <T> ResultDataList<T> praseDataListGet(String httpData,Class<T> classType) throws Exception {
        ResultDataList<T> resultDataList = JSONObject.parseObject(httpData, ResultDataList.class);
        byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64.decode(resultDataList.getMessage().getBytes(), Base64.DEFAULT), PRIVATE_KEY);
        String message = new String(decodedData, "UTF-8");
        if(1==resultDataList.getStatus().intValue()){
            List<T> ts = JSONObject.parseArray(message, classType);
            resultDataList.setData(ts);
            resultDataList.setMessage(null);
        }else{
            resultDataList.setMessage(message);
        }

        return  resultDataList;
    }

    /**
     * Returns the decrypted UTF-8 text. If Base64 decoding, decryption or character decoding
     * fails, it returns an empty string and only prints the exception.
     */
    public static String decodeString(String string){
        String message = "";
        try {
            byte[] decodedData = RSAUtils.decryptByPrivateKey(Base64.decode(string.getBytes(), Base64.DEFAULT), PRIVATE_KEY);
            message = new String(decodedData, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }
}

/*
 * Helpers for the offline page cache: wrap a cached file as a WebResourceResponse, write and read
 * length-prefixed UTF-8 string blocks, and hash strings to MD5 hex. A block is a 4-byte
 * little-endian length followed by that many UTF-8 bytes; writeBlock builds the header through
 * toByteArray, and readBlock decodes it through toInt. The synchronized methods share the class
 * lock, so they never run at the same time.
 */
package com.soldador.weex.preload;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InterceptRequestUtils {
    /**
     * Returns null when the file cannot be opened. The MIME type is left empty and the encoding is
     * fixed to utf-8.
     */
    public static synchronized WebResourceResponse webResourceResponse(File file){
        try {
            InputStream nativeIs =new FileInputStream(file);
            return new WebResourceResponse("", "utf-8", nativeIs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An encoding failure is only printed, while a write failure is rethrown as a
     * RuntimeException.
     */
    public static synchronized void writeBlock(OutputStream out, String str) {
        try {
            byte[] fdata = str.getBytes("utf-8");
            int headerLength = 4;
            out.write(toByteArray(fdata.length, headerLength));
            out.write(fdata);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            throw new RuntimeException("Failed to write cache block", e);
        }
    }


    /**
     * Little-endian: byte i holds bits 8i to 8i+7. For 300 (0x12C) and length 4 this gives {0x2C,
     * 0x01, 0x00, 0x00}; lengths above 4 leave the extra bytes zero.
     */
    public static byte[] toByteArray(int iSource, int iArrayLen)
    {
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 0; (i < 4) && (i < iArrayLen); i++)
        {
            bLocalArr[i] = ((byte)(iSource >> 8 * i & 0xFF));
        }
        return bLocalArr;
    }

    /**
     * Inverse of toByteArray: {0x2C, 0x01, 0x00, 0x00} gives 44 + 1 × 256 = 300. Masking with 0xFF
     * stops negative bytes from sign-extending.
     */
    public static int toInt(byte[] bRefArr)
    {
        int iOutcome = 0;
        for (int i = 0; i < bRefArr.length; i++)
        {
            iOutcome += ((bRefArr[i] & 0xFF) << 8 * i);
        }
        return iOutcome;
    }

    /**
     * Reads the 4-byte header, then keeps reading until the announced length has been collected or
     * the stream returns no more bytes. I/O errors are printed and yield null.
     */
    public static synchronized String readBlock(InputStream in) {
        try {
            byte[] header = new byte[4];
            in.read(header);
            int length = toInt(header);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[length];
            int read;
            // read only the bytes still missing from this block
            while ((read = in.read(buffer, 0, length)) > 0) {
                length -= read;
                bos.write(buffer, 0, read);
                if (length <= 0) {
                    break;
                }
            }
            byte[] data = bos.toByteArray();
            bos.close();
            return new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 生成字符串的MD5.
     */
    public static synchronized String md5(String url) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        String md5 = new StringBuilder(2 * secretBytes.length).toString();
        for (byte anArr : secretBytes) {
            // Masking maps each signed byte to 0..255, so a byte of 0x0A becomes "0a" with its
            // leading zero, and each byte adds exactly two hex characters.
            int digit = ((int) anArr) & 0XFF;
            if (digit < 16) {
                //如果是一位，即小于16，则前面补0
                md5 += "0";
            }
            md5 += Integer.toHexString(digit);
        }
        return md5;
    }
}

package com.solvadex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 解码后数据的写文件。
 */
public class Base64Util {

    private Base64Util() {
    }

    public static void byteArrayToFile(byte[] bytes, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}

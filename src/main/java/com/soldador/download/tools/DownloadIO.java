package com.soldador.download.tools;

import java.io.Closeable;
import java.io.IOException;

public class DownloadIO {

    /** Closes each stream that is there, ignoring failures. */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // nothing left to do with a stream that will not close
                }
            }
        }
    }
}

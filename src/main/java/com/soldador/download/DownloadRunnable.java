package com.soldador.download;

import java.util.Locale;

/**
 * A download task run on the dispatcher's pool: while it runs, its thread carries the task's name.
 */
public abstract class DownloadRunnable implements Runnable {
    protected final String name;

    public DownloadRunnable(String format, Object... args) {
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name);
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();
}

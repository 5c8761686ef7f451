// Stand-in for OkGo 3.x (com.lzy.net:okgo): the store of saved download tasks, by tag. OkGo keeps
// them in SQLite; this keeps them in memory and, once OkGo.getInstance().init(app) has run, in a
// file under the app's files dir, so a saved task can be found and resumed after a restart.
package com.lzy.okgo.db;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadManager {
    private static final String STORE_FILE = "okgo_download.ser";

    private LinkedHashMap<String, Progress> store;

    private static class Holder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized Progress get(String tag) {
        return tag == null ? null : load().get(tag);
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(load().values());
    }

    /** Every saved task that has not finished. */
    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : load().values()) {
            if (progress.status != Progress.FINISH) list.add(progress);
        }
        return list;
    }

    public synchronized void replace(Progress progress) {
        load().put(progress.tag, progress);
        persist();
    }

    /** Writes a change of a saved task; a task never saved stays unsaved. */
    public synchronized void update(Progress progress) {
        if (load().containsKey(progress.tag)) replace(progress);
    }

    public synchronized void delete(String tag) {
        if (load().remove(tag) != null) persist();
    }

    @SuppressWarnings("unchecked")
    private LinkedHashMap<String, Progress> load() {
        if (store == null) {
            store = new LinkedHashMap<>();
            File file = storeFile();
            if (file != null && file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    store.putAll((LinkedHashMap<String, Progress>) in.readObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return store;
    }

    private void persist() {
        File file = storeFile();
        if (file == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(store);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File storeFile() {
        Context context = OkGo.getInstance().getContext();
        return context == null ? null : new File(context.getFilesDir(), STORE_FILE);
    }
}

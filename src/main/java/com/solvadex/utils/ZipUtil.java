/*
 * Packs a file or a directory tree into a zip archive and unpacks an archive into a directory. The
 * public zip method checks and prepares the output location, opens a ZipOutputStream over a
 * CRC32-checked file stream, and hands the source to the private recursive zip. That helper walks
 * directories depth-first and writes each regular file as an entry named by its path relative to a
 * base path. upZipFile goes through the archive's entries, skips names containing parent-directory
 * steps, creates directory entries, and routes file entries through getRealFileName, which
 * rebuilds the path under the output directory and creates parent folders; extraction failures are
 * logged and reported as false instead of thrown.
 */
package com.solvadex.utils;

import android.text.TextUtils;

import com.solvadex.base.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Recursive helper: the entry name is the absolute path with zipBasePath plus one separator
     * cut off, e.g. base "/data/in" and file "/data/in/a/b.txt" give entry "a/b.txt". Directories
     * produce no entries of their own, so an empty directory does not appear in the archive, and a
     * null source is silently ignored.
     */
    private static void zip(String zipBasePath, File source, ZipOutputStream zos) throws Exception {
        if (source == null) {
            return;
        }
        if (source.isFile()) {
            String pathName = source.getAbsolutePath();
            byte[] buf = new byte[1024]; //size可以自己调节大小
            // The cut counts zipBasePath.length() from the start of the absolute path, so the
            // result is relative only when the base path is the leading part; if the base is not
            // found, the full absolute path becomes the entry name.
            if (pathName.indexOf(zipBasePath) != -1) {
                //包含路径
                pathName = pathName.substring(zipBasePath.length() + File.separator.length());
            }
            // 压缩条目不是具体独立的文件，而是压缩包文件列表中的列表项，称为条目，就像索引一样。
            zos.putNextEntry(new ZipEntry(pathName));
            // The input stream is closed in finally even when a write fails, but closeEntry is
            // reached only after the whole file was copied.
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(source));
            try {
                // 读取待压缩的文件并写进压缩包里
                int read = 0;
                while ((read = bis.read(buf, 0, 1024)) != -1) {
                    zos.write(buf, 0, read);
                }
            } finally {
                bis.close();
            }
            // 关闭条目
            zos.closeEntry();
        } else {
            // 压缩目录中的文件或子目录
            File[] childs = source.listFiles();
            // Each child recurses with the same base path, so entry names stay relative to the
            // top-level base at every depth.
            for (File f : childs) {
                f.getAbsolutePath().indexOf(source.getAbsolutePath());
                zip(zipBasePath, f, zos);
            }
        }
    }

    /**
     * 压缩方法
     *
     * @param zipPath        要压缩的文件
     * @param zipOutPutPath  压缩后的目录
     * @param zipOutPutName 压缩后的zip名称
     */
    public static void zip(String zipPath, String zipOutPutPath, String zipOutPutName) throws Exception {
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(zipOutPutPath)) {
            TextUtils.isEmpty(zipOutPutName);
        }
        ZipOutputStream zos = null;
        try {
            File zipFile = new File(zipPath);
            // For a directory source, canonical paths are compared so an output directory equal to
            // or nested inside the source is rejected before anything is written. Otherwise the
            // walk could pick up the archive being written. With source "/sdcard/a",
            // "/sdcard/a/out" starts with "/sdcard/a/" and throws, while "/sdcard/ab" does not,
            // which is why the separator is appended.
            if (zipFile.isDirectory()) {
                String zipDir = zipFile.getCanonicalPath();
                String outDir = new File(zipOutPutPath).getCanonicalPath();
                if (outDir.equals(zipDir) || outDir.startsWith(zipDir + File.separator)) {
                    throw new IllegalArgumentException("output directory lies inside " + zipPath);
                }
            }

            // 判断目录是否存在
            File zipOutDir = new File(zipOutPutPath);
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // FileOutputStream below throws and the exception leaves this method.
            if (!zipOutDir.exists() || !zipOutDir.isDirectory()) {
                try {
                    zipOutDir.mkdirs();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }
            // The archive is written to zipOutPutPath joined with zipOutPutName. An existing file
            // at that path is deleted first, so the archive always starts empty.
            String zipFilePath = zipOutPutPath + File.separator + zipOutPutName;
            File zipOutFile = new File(zipFilePath);
            if (zipOutFile.exists()) {
                // checkDelete throws SecurityException when a security policy forbids deleting
                // that path, which aborts before the old archive is removed.
                SecurityManager securityManager = new SecurityManager();
                securityManager.checkDelete(zipFilePath);
                zipOutFile.delete();
            }

            CheckedOutputStream csum = new CheckedOutputStream(new FileOutputStream(zipOutFile), new CRC32());
            zos = new ZipOutputStream(csum);

            // For a single file the base becomes its parent directory, so the entry is just the
            // file name: "/sdcard/log/x.txt" gives base "/sdcard/log" and entry "x.txt". For a
            // directory the base is the directory itself, so its own name is not part of any
            // entry.
            if (zipFile.isFile()) {
                int index = zipPath.lastIndexOf(File.separator);
                if (index != -1) {
                    //包含文件路径，去掉文件所在路径
                    zipPath = zipPath.substring(0, index);
                }
            }
            zip(zipPath, zipFile, zos);
            zos.flush();
        } finally {
            // Closing the ZipOutputStream also writes the archive's central directory; an
            // exception from close is only logged, so the caller does not see it.
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (Exception e) {
                LOGGER.log("context", e);
            }
        }
    }

    /**
     * Returns true only when every entry was handled and the archive closed; the first failing
     * entry returns false and leaves files already extracted in place. Entries skipped for
     * containing "../" or "..\" do not make the result false, and an IOException while opening the
     * archive is caught below and also gives false.
     */
    public static boolean upZipFile(String zipPath, String outPutPath) {
        File outPutDir = new File(outPutPath);
        try {
            if (!outPutDir.exists()) {
                outPutDir.mkdirs();
            }
            ZipFile zipFile = new ZipFile(zipPath);
            InputStream in = null;
            OutputStream out = null;
            Enumeration<?> entries = zipFile.entries();
            byte[] buffer = new byte[2048];
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                LogUtil.e("down unZip " + entry.getName());
                // entry names are later split on both separators, so reject both traversal forms
                if (entry.getName().contains("../") || entry.getName().contains("..\\")) {
                    LogUtil.e("down unZip ../  " + entry.getName());
                    continue;
                }
                // Directory entries are created as folders under outPutPath; zip directory entry
                // names end with "/".
                if (entry.isDirectory()) {
                    String path = outPutPath + File.separator + entry.getName();
                    path.trim();
                    File directory = new File(path);
                    try {
                        directory.mkdirs();
                    } catch (Exception e) {
                        LOGGER.log("context", e);
                    }
                } else {
                    int length = 0;
                    // Parent folders are created inside getRealFileName, so archives without
                    // separate directory entries still extract into the right subfolders.
                    File realFileName = ZipUtil.getRealFileName(outPutPath, entry.getName());
                    LogUtil.e("down getRealFileName  " + realFileName.getName());
                    FileOutputStream fos;
                    try {
                        // FileOutputStream truncates an existing file at that path, so extraction
                        // overwrites earlier files of the same name.
                        fos = new FileOutputStream(realFileName);
                    } catch (FileNotFoundException e) {
                        LogUtil.e(e.getMessage());
                        closeQuietly(zipFile);
                        return false;
                    }
                    out = new BufferedOutputStream(fos);
                    try {
                        in = new BufferedInputStream(zipFile.getInputStream(entry));
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                        closeQuietly(out, zipFile);
                        return false;
                    }
                    try {
                        while ((length = in.read(buffer, 0, 1024)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                        closeQuietly(in, out, zipFile);
                        return false;
                    }
                    // Both streams of this entry are closed before the next entry is opened, so
                    // file handles do not pile up across a large archive.
                    try {
                        in.close();
                        out.close();
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                        closeQuietly(out, zipFile);
                        return false;
                    }
                }
            }
            // The archive is closed only after the loop; a failure here returns false even though
            // every file was already written.
            try {
                zipFile.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
                return false;
            }
            return true;
        } catch (IOException e) {
            LOGGER.log("context", e);
            return false;
        }
    }

    /**
     * Backslashes become "/", every segment but the last is appended as a folder under baseDir and
     * created, and the last segment is the file name. Example: base "/out" and "a\b/c.txt" split
     * into [a, b, c.txt], create "/out/a/b" and return "/out/a/b/c.txt". A name with one segment
     * returns baseDir/name without creating anything.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        absFileName = absFileName.replace("\\", "/");
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                ret = new File(ret, dirs[i]);
            }
            if (!ret.exists()) {
                try {
                    ret.mkdirs();
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }
            ret = new File(ret, dirs[dirs.length - 1]);
            return ret;
        }
        return new File(ret, absFileName);
    }

    /**
     * Closes each non-null argument in order; an IOException from one is logged and the rest are
     * still closed.
     */
    private static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

}

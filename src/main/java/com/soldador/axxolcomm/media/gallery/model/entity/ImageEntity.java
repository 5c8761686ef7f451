/*
 * Holds the metadata of one gallery media item as public mutable fields: location, file name,
 * creation time, pixel size, duration, byte size, MIME type, list position and selection flag.
 */
package com.soldador.axxolcomm.media.gallery.model.entity;

public class ImageEntity {
    /**
     * 实体id
     */
    public long id;
    /**
     * 路径名称
     */
    public String path;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * 文件创建时间
     */
    public long createTime;
    /**
     * 宽
     */
    public int width;
    /**
     * 高
     */
    public int height;
    /**
     * 时长
     */
    public long duration;
    /**
     * 文件大小 单位byte
     */
    public long size;
    /**
     * 文件mime类型，可判断 image image/gif vedio
     */
    public String mimeType;
    /**
     * 在列表中的顺位
     */
    public int index;
    /**
     * 选中
     */
    public boolean checked;

    /**
     * Two entities are equal exactly when their path strings are equal, and every other field,
     * including id and checked, is ignored. The receiver's path must be non-null because equals is
     * called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ImageEntity) {
            return path.equals(((ImageEntity) obj).path);
        }

        return false;
    }
}

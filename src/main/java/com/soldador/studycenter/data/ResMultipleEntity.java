package com.soldador.studycenter.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.soldador.download.PostCard;

import java.util.List;

/**
 * One row of the study materials (material/learningMaterial): a file of the course (item type 0,
 * with its download record) or a lesson's folder of files (item type 1).
 */
public class ResMultipleEntity implements MultiItemEntity {
    private String id;
    private String courseId;
    private String name;
    private String fileName;
    /** 1 image, 2 audio, 3 video, 4 pdf. */
    private int fileType;
    private String format;
    private String shortUrl;
    /** In MB. */
    private double materialSize;
    /** The lesson number of a folder. */
    private int num;
    private int materialCount;
    private List<ResMultipleEntity> materials;
    private int itemType;
    private transient PostCard postCard;

    @Override
    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getShortUrl() { return shortUrl; }
    public void setShortUrl(String shortUrl) { this.shortUrl = shortUrl; }
    public double getMaterialSize() { return materialSize; }
    public void setMaterialSize(double materialSize) { this.materialSize = materialSize; }
    public int getNum() { return num; }
    public void setNum(int num) { this.num = num; }
    public int getMaterialCount() { return materialCount; }
    public void setMaterialCount(int materialCount) { this.materialCount = materialCount; }
    public List<ResMultipleEntity> getMaterials() { return materials; }
    public void setMaterials(List<ResMultipleEntity> materials) { this.materials = materials; }
    public PostCard getPostCard() { return postCard; }
    public void setPostCard(PostCard postCard) { this.postCard = postCard; }
}

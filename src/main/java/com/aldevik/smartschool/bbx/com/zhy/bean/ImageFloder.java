/*
 * Holds one image folder as a plain bean: its path, its name, the path of the image shown as its
 * cover, and the image count. Every field is filled through a setter and read back through a
 * getter, with no checks.
 */
package com.aldevik.smartschool.bbx.com.zhy.bean;

/**
 * 一个图片文件夹：路径、名称、第一张图片（作封面）和图片数量
 */
public class ImageFloder {

    /** 文件夹的绝对路径 */
    private String folderPath;
    /** 文件夹名称 */
    private String name;
    /** 封面图片的路径 */
    private String iconPath;
    /** 图片数量 */
    private int count;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getCount() {
        return count;
    }

    /**
     * The count is stored as given; nothing here keeps it in step with the images in the folder or
     * rejects negative values.
     */
    public void setCount(int count) {
        this.count = count;
    }
}

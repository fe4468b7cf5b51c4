/*
 * Holds one image folder's summary: the folder string, how many images it holds and the path of
 * its first image. It has plain getters and setters and a toString for logging.
 */
package com.tencent.banma.model;

/**
 * 文件夹的Bean
 */
public class ImageFolderBean
{
    /**
     * 当前文件夹的路径
     */
    private String folderName;
    /**
     * 当前文件夹中图片的数量
     */
    private int imageCounts;

    /**
     * 第一张图片的路径
     */
    private String topImagePath;

    public String getFolderName()
    {
        return folderName;
    }


    public int getImageCounts()
    {
        return imageCounts;
    }


    public String getTopImagePath()
    {
        return topImagePath;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }


    /**
     * Nothing checks this count against the folder's contents. It stays 0 until set, so the caller
     * must keep it in step.
     */
    public void setImageCounts(int imageCounts)
    {
        this.imageCounts = imageCounts;
    }


    public void setTopImagePath(String topImagePath)
    {
        this.topImagePath = topImagePath;
    }

    @Override
    public String toString() {
        return "ImageFolderBean{" +
                "folderName='" + folderName + '\'' +
                ", imageCounts=" + imageCounts +
                ", topImagePath='" + topImagePath + '\'' +
                '}';
    }
}

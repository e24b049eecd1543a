/*
 * Holds the data for one article image (its path and zoom path, title, caption, credit, width and
 * height) and is Serializable so it can be passed in serialized form.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import java.io.Serializable;

public class ArticleImage implements Serializable {

    /************************************** Variables **************************************/

    String path;
    String title;
    String caption;
    String credit;
    int width;
    int height;
    String pathZoom;


    /************************************ Constructors *************************************/

    public ArticleImage(String path, String pathZoom, String title, String caption, String credit, int width, int height) {
        // The constructor takes pathZoom as its second argument, ahead of title.
        this.path = path;
        this.pathZoom = pathZoom;
        this.title = title;
        this.caption = caption;
        this.credit = credit;
        this.width = width;
        this.height = height;
    }


    /************************************** Getters ***************************************/

    public String getPath()     { return path; }
    public String getTitle()    { return title; }
    public String getCaption()  { return caption; }
    public String getCredit()   { return credit; }
    public int getWidth()       { return width; }
    public int getHeight()      { return height; }
    public String getPathZoom() { return pathZoom; }

}

package com.brivelia.live.bean;

/**
 * 根分类 (from the rootBean*.json assets): its name and the images for the normal and focused
 * states.
 */
public class CategoryBean {
    public String name;
    public String focusImg;
    public String img;
}

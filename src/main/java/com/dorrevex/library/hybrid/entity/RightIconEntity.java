package com.dorrevex.library.hybrid.entity;

import java.io.Serializable;

/**
 * 标题右侧按钮实体类
 *
 */
public class RightIconEntity implements Serializable {
    /**
     * 标题
     */
    public String title;
    /**
     * 图标URL
     */
    public String imgUrl;
    /**
     * 链接地址
     */
    public String url;

}

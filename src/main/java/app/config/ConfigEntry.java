/*
 * Immutable holder for one configured item: a key, three display texts, a SourceInfo, three link
 * strings and an integer priority. Every value is fixed by the constructor and read through public
 * final fields.
 */
package app.config;

import app.storage.SourceInfo;

/**
 * 配置实体
 */
public final class ConfigEntry {
    /**
     * 键
     */
    public final String key;
    /**
     * 标题
     */
    public final String title;
    /**
     * 简介
     */
    public final String summary;
    /**
     * 详细说明
     */
    public final String description;
    /**
     * 来源对象信息
     */
    public final SourceInfo source;
    /**
     * 访问链接
     */
    public final String url;
    /**
     * 图像链接
     */
    public final String imageUrl;
    /**
     * 图标链接
     */
    public final String iconUrl;
    /**
     * 优先级
     */
    public final int priority;

    /**
     * Arguments are stored exactly as given, with no null checks or copying, so callers are
     * responsible for validation; priority has no enforced range.
     */
    public ConfigEntry(String key, String title, String summary, String description, SourceInfo source, String url, String imageUrl, String iconUrl, int priority) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.source = source;
        this.url = url;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.priority = priority;
    }
}

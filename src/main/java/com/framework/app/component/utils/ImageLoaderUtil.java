/*
 * Builds Universal Image Loader display options that use one placeholder resource for every state
 * and cache images both in memory and on disk; each call returns a new options object.
 */
package com.framework.app.component.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数
 */
public class ImageLoaderUtil {

    /**
     * 加载中、地址为空、加载失败时都显示resId
     */
    public static DisplayImageOptions getDisplayImageOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}

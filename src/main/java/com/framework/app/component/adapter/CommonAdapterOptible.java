package com.framework.app.component.adapter;

import java.util.List;

/**
 * 通用的listviewAdapter的所有操作,包含item的list的操作
 *
 */
public interface CommonAdapterOptible<T> {

    /**
     * 设置ListAdapter中的list
     *
     * @param items
     */
    void setList(List<T> items);

    /**
     * 添加链表中的数据
     *
     * @param items
     */
    void addList(List<T> items);

    /**
     * 获取ListAdapter中的数据链表
     *
     * @return
     */
    List<T> getList();

    /**
     * 删除链表中的一项
     *
     * @param position
     */
    void removeItem(int position);

}

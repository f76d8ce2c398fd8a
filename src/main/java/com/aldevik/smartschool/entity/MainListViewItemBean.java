/*
 * Serializable row model for a list. It holds a title, a list of grid items and a list of nested
 * rows of this same class, with isBrand as a flag telling the row kinds apart.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * HomeListViewItemAdapter的实体
 */
public class MainListViewItemBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private boolean isBrand;
    private String title;// 标题
    private ArrayList<HomeGridViewItem> datas;// Gridview
    /**
     * The elements here and in datas must also be serializable for a whole row to serialize.
     */
    private ArrayList<MainListViewItemBean> brandDatas;// Gridview万能吧下面的


    public boolean isBrand() {
        return isBrand;
    }

    public void setBrand(boolean brand) {
        isBrand = brand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<HomeGridViewItem> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<HomeGridViewItem> datas) {
        this.datas = datas;
    }

    public ArrayList<MainListViewItemBean> getBrandDatas() {
        return brandDatas;
    }

    public void setBrandDatas(ArrayList<MainListViewItemBean> brandDatas) {
        this.brandDatas = brandDatas;
    }
}

/*
 * Models one node of a region tree. Each node lists its sub-regions in children and refers upward
 * through parentCode, so a province holds cities and a city holds districts. It is Serializable
 * and nests itself, which means the whole subtree is serialized with it.
 */
package com.aldevik.smartschool.entity.basecode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行政区划（省、市、区县三级，level从1起），children为下一级
 */
public class CityCode implements Serializable {
    private String code;
    private String name;
    private String shortName;
    /**
     * level is a String, so compare it as text such as "1", not as a number.
     */
    private String level;
    private String parentCode;
    /**
     * Null or empty at the lowest level, so recursive walks must stop on either case.
     */
    private ArrayList<CityCode> children;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public ArrayList<CityCode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<CityCode> children) {
        this.children = children;
    }
}

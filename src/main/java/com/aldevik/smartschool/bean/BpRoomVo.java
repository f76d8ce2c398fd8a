/*
 * Read-only holder for one room type's code and name together with the list of its rooms; there
 * are no setters or constructor here.
 */
package com.aldevik.smartschool.bean;

import java.util.List;

/**
 * 一类教室（教室类型代码、名称）及该类的教室列表
 */
public class BpRoomVo {
    private String roomTypeCode;
    private String roomTypeName;
    private List<Room> roomList;

    public String getRoomTypeCode() {
        return roomTypeCode;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public List<Room> getRoomList() {
        return roomList;
    }
}

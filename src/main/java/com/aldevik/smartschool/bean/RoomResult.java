/*
 * Binds BasicList to BpRoomVo elements and adds no members of its own.
 */
package com.aldevik.smartschool.bean;

import com.aldevik.common.apijson.BasicList;

public class RoomResult extends BasicList<BpRoomVo>
{
}

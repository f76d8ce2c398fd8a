/*
 * Response wrapper whose BasicObject payload is the three-list BpAttendancesSyllabusIndexVo.
 */
package com.aldevik.smartschool.surface.clocking.bean;

import com.aldevik.common.apijson.BasicObject;

public class ClockingBean extends BasicObject<BpAttendancesSyllabusIndexVo> {

}

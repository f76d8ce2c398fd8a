/*
 * Response envelope whose data payload is a BpCourseStudentVo, parsed with Gson in Serve.
 */
package com.aldevik.smartschool.surface.select.bean;

import com.aldevik.common.apijson.BasicObject;

public class DataResult extends BasicObject<BpCourseStudentVo> {
}

/*
 * Specializes BasicObject with BpCourseStudentVo as its type argument and adds no members of its
 * own.
 */
package com.aldevik.smartschool;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.entity.BpCourseStudentVo;

public class ClassChoosingBean extends BasicObject<BpCourseStudentVo> {
}

/*
 * Response envelope whose data payload is a Boolean, parsed by Server.
 */
package com.aldevik.smartschool.surface.recall.bean;

import com.aldevik.common.apijson.BasicObject;

public class PostResult extends BasicObject<Boolean> {
}

/*
 * Checks how BasicList and BasicObject parse a server answer. A result of "0" counts as success,
 * and the data array becomes typed Role objects in an ArrayList. An error code keeps its message
 * and detail and leaves no data. An empty string leaves the data null.
 */
package com.aldevik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;

import java.util.ArrayList;

import org.junit.Test;

public class BasicAnswerTest {

    /**
     * The fields carry the JSON key names code and schoolId; schoolId is filled as an int from the
     * number 7.
     */
    public static class Role {
        String code;
        int schoolId;
    }

    @Test
    public void successAnswerGivesTypedData() {
        BasicList<Role> list = new BasicList<>();
        list.fromJson("{\"result\":\"0\",\"info\":{\"msg\":\"ok\"},\"data\":[{\"code\":\"PARENT\",\"schoolId\":7}]}", Role.class);
        assertTrue(ServerResult.isRequestSuccess(list.getResult()));
        assertTrue(list.getData() instanceof ArrayList);
        assertEquals("PARENT", list.getData().get(0).code);
        assertEquals(7, list.getData().get(0).schoolId);
    }

    @Test
    public void errorAnswerGivesCodeAndMessage() {
        BasicObject<Role> object = new BasicObject<>();
        object.fromJson("{\"result\":\"31002\",\"info\":{\"msg\":\"wrong password\",\"detail\":\"d\"}}", Role.class);
        assertFalse(ServerResult.isRequestSuccess(object.getResult()));
        // The code is kept as the string from the answer, not as a number.
        assertEquals("31002", object.getResult());
        assertEquals("wrong password", object.getInfo().getMsg());
        assertEquals("d", object.getInfo().getDetail());
        assertNull(object.getData());
    }

    @Test
    public void emptyAnswerLeavesDataNull() {
        BasicList<Role> list = new BasicList<>();
        // Empty input must not throw; the only check is that no data appears.
        list.fromJson("", Role.class);
        assertNull(list.getData());
    }
}

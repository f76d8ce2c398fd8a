// Stand-in for the time picker's field choice (com.jzxiang.pickerview.data), written from the
// app's callers: ALL picks year, month, day, hour and minute.
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}

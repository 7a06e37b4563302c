package com.valsazo.anbei.teacher.entity;

/**
 * EventBus message. type 257: group created or gone (code 0) or renamed (code 1, obj = name);
 * type 258: a leave applied for or an activity joined.
 */
public class MessageEvent {
    public int type;
    public int code;
    public Object obj;

    public MessageEvent(int type, int code, Object obj) {
        this.type = type;
        this.code = code;
        this.obj = obj;
    }
}

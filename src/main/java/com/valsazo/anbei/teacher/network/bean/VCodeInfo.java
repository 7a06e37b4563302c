/*
 * Holds an id, an int time and a status string.
 */
package com.valsazo.anbei.teacher.network.bean;

public class VCodeInfo {
    public String id;
    public int time;
    public String status;
}

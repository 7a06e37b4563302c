/*
 * Holds an emergency contact's name, mobile and photo, all as strings.
 */
package com.valsazo.anbei.teacher.network.bean;

public class EmergencyContactInfo {
    public String name;
    public String mobile;
    public String photo;
}

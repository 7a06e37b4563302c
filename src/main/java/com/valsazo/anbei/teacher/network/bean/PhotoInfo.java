/*
 * Adds a photo, order and name to the fields it inherits from Banner.
 */
package com.valsazo.anbei.teacher.network.bean;

import com.valsazo.anbei.teacher.widget.Banner;

public class PhotoInfo extends Banner{

    public String photo;
    public int phtot_order;
    public String photo_name;
}

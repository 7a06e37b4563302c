/*
 * Plain serializable record of one banner's fields, all public and accessed directly, with no
 * behaviour of its own beyond default Java serialization.
 */
package com.valsazo.anbei.teacher.widget;

import java.io.Serializable;

public class Banner implements Serializable {

  private static final long serialVersionUID = 8364152313708014095L;
  public int id;
  public String banner_name;
  public String content;
  public String url;
  public String banner_imgurl;
  public int status;
  public long create_time;
  public String school_id;
  public int is_go;
  public int banner_place;
  public int banner_order;
}

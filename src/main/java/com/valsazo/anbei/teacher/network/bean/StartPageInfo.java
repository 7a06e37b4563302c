/*
 * Holds one start-page image entry: id, name, image URL and client string.
 */
package com.valsazo.anbei.teacher.network.bean;

public class StartPageInfo {
   public int id;
   public String name;
   public String img_url;
   public String client;
}

/*
 * Gathers the short lowercase codes of the menu entries as shared string constants, so every place
 * that checks a menu code uses the same spelling. Each name's suffix and value are used exactly as
 * written.
 */
package com.valsazo.anbei.teacher.app;

public class Constants {
	
	public static final String MENU_BBZX = "bbzx";
	public static final String MENU_JRZY = "jrzy";
	public static final String MENU_JJLX = "jjlx";
	public static final String MENU_GSH = "gsh";
	public static final String MENU_TXL = "txl";
	public static final String MENU_YDZX = "ydzx";
	public static final String MENU_ZPZS = "zpzs";
	public static final String MENU_EGXT = "egxt";
	public static final String MENU_KCAP = "kcap";
	public static final String MENU_BJXC = "bjxc";
	public static final String MENU_KQTJ = "kqtj";
	public static final String MENU_KQJL = "jskq";
	public static final String MENU_XYDT = "xydt";
	public static final String MENU_QJSP = "qjsp";
	public static final String MENU_JRSP = "jrsp";
}

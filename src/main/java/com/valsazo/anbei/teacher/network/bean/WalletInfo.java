/*
 * Holds three double amounts: money, tixian and bili.
 */
package com.valsazo.anbei.teacher.network.bean;

public class WalletInfo {

   public double money;
   public double tixian;
   public double bili;

}

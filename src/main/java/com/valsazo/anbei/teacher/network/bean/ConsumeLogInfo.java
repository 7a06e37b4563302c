/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.valsazo.anbei.teacher.network.bean;

public class ConsumeLogInfo {

}

/*
 * Carries two counts, noticeCount and activCount, set together by the constructor.
 */
package com.valsazo.anbei.teacher.entity;

public class NoticeCountBean {
	public int noticeCount;
	public int activCount;
	public NoticeCountBean(int noticeCount,int activCount){
		this.noticeCount=noticeCount;
		this.activCount=activCount;
	}
}

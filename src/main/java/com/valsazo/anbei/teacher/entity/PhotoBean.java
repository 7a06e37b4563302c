/*
 * Holds a single photo address in its public, mutable url field.
 */
package com.valsazo.anbei.teacher.entity;

/**
 * 相片实体类
 */
public class PhotoBean {
	public String url;
}

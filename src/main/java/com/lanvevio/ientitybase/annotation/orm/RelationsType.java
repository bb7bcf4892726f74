package com.lanvevio.ientitybase.annotation.orm;

/**
 * 
 * <p>
 * <strong>数据库表联合注释类</strong>
 * </p>
 * 
 */

public class  RelationsType {
	// 一对一关系
	public static final String one2one="one2one";
	// 一对多关系。
	public static final String one2many="one2many";
	// 多对多关系。
	public static final String many2many="many2many";

}

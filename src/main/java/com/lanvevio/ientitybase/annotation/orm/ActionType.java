/*
 * Groups the string names of the database operation kinds; each value equals its field name, e.g.
 * query_insert is "query_insert".
 */
package com.lanvevio.ientitybase.annotation.orm;

/**
 * 
 * <p>
 * <strong>数据库操作方式,数据库的增删改查等操作方式所用的注释说明</strong>
 * </p>
 * 
 */

public class ActionType {
	public static final String insert="insert";
	public static final String query="query";
	public static final String query_insert="query_insert";
	public static final String update="update";
	public static final String delete="delete";
}

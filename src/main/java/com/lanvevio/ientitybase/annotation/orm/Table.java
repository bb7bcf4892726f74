/*
 * Runtime-visible type annotation with one required element, the table name, readable by
 * reflection on the class.
 */
package com.lanvevio.ientitybase.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	 String name();
	
}

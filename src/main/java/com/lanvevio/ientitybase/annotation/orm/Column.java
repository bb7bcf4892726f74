/*
 * Runtime-visible field annotation giving a required column name, plus a type that defaults to
 * empty and a length that defaults to 0.
 */
package com.lanvevio.ientitybase.annotation.orm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	public String name();

	public String type() default "";

	public int length() default 0;
}

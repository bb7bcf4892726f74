/*
 * Holds only string key constants for paging, list-position, movie and class parameters; nothing
 * here reads or writes them, so they matter only where the same keys are used.
 */
package com.lanvevio.iconstants.immersion;

public class VrpanoConstant {
	public static final String ARG_BUNDLE = "arg_bundle";
	public static final String PARAM_PAGE_INDEX = "pageindex";
	public static final String PARAM_PAGE_MAX_COUNT = "max_page_count";
	public static final String PARAM_LIST_ITEM_POSITION = "list_item_position";
	public static final String PARAM_MOVIE_LIST = "movielist";
	public static final String PARAM_MOVIE_ID = "movieid";
	public static final String PARAM_CLASSID = "classid";
	public static final String PARAM_CLASS_NAME = "classname";
}

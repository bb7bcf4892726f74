/*
 * Holds one task's statistics with getters only, so nothing in this class assigns a field except
 * the explicit false on isComplete; getTaskId and getTypeInfo are camel-cased unlike their fields.
 */
package com.lanvevio.ientitybase.response;

public class ResponseTaskStatistics {
	private int taskid;
	private String beanNum;
	private String taskTitle;
	private int typeinfo;
	private int times;
	private boolean isComplete = false;

	public int getTaskId() {
		return taskid;
	}

	public int getTypeInfo() {
		return typeinfo;
	}

	public int getTimes() {
		return times;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public String getBeanNum() {
		return beanNum;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

}

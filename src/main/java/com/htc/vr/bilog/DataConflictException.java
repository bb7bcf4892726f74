/*
 * Unchecked exception thrown when a JSON field cannot be added.
 */
package com.htc.vr.bilog;

public class DataConflictException extends RuntimeException {
	protected DataConflictException(String message) {
		super(message);
	}

	protected DataConflictException(Throwable throwable) {
		super(throwable);
	}
}

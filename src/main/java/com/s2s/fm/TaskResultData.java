package com.s2s.fm;

/**
 * What a background task hands to its onPostExecute: the value it got, or the exception that
 * stopped it.
 */
public class TaskResultData<T> {
	private T value;
	private Exception exception;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}

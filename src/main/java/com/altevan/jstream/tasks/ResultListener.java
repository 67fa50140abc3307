/*
 * Generic callback that hands one finished result to its receiver.
 */
package com.altevan.jstream.tasks;

public interface ResultListener<T> {
	void onResult(T result);
}

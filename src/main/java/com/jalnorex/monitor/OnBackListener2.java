/*
 * Callback receiving a result code together with the caller-supplied index.
 */
package com.jalnorex.monitor;

public interface OnBackListener2 {
	public void operation(String resultCode, int index);
}

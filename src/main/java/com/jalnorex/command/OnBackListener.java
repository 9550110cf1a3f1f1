/*
 * Callback interface whose one method receives a string.
 */
package com.jalnorex.command;

public interface OnBackListener {
	public void operation(String str);
}

/*
 * Callback that receives a response's body or text, its cookie string and its request code.
 */
package com.lormemex.net.http;

public interface ResponseListener {
	public void onTextResult(String text, String allHeaders, int what);
	public void onBytesResult(byte[] data, String allHeaders, int what);
}

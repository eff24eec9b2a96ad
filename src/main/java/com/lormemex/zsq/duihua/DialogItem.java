/*
 * Holds four text fields, each empty by default, and a Drawable that stays null until set.
 */
package com.lormemex.zsq.duihua;

import android.graphics.drawable.Drawable;

public class DialogItem {
	String label = "";
	String detail = "";
	String hint = "";
	String note = "";
	Drawable icon;
}

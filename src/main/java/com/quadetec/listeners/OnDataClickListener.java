/*
 * Callback that reports a click on a view bound to an IdLabel value.
 */
package com.quadetec.listeners;

import android.view.View;

import com.quadetec.model.IdLabel;

public interface OnDataClickListener {
	public void onDataClick(View view, IdLabel data);
}

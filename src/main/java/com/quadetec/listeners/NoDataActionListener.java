/*
 * Callback that receives the View of a no-data item when it is acted on.
 */
package com.quadetec.listeners;

import android.view.View;

public interface NoDataActionListener {
	public void onHandleNoDataItemAction(View view);
}

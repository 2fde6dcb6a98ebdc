/*
 * Callback that receives a picked time as separate hour-of-day and minute integers.
 */
package com.quadetec.listeners;

public interface OnTimeChangedListener {
	public void onTimeSet(int hourOfDay, int minute);
}

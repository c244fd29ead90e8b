/*
 * Reports a chosen item's index and value, or a cancelled choice.
 */
package org.welnetia.framework.actor;

public interface OnItemSelectListener {

	void onItemSelected(int index, String value);

	void onCancel();
}

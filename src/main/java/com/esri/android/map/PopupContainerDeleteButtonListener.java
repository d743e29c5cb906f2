/*
 * Handles a click on the delete button; editing mode is left unless a set editing listener's
 * onDelete returns false.
 */
package com.esri.android.map;

import android.view.View;

final class PopupContainerDeleteButtonListener implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerDeleteButtonListener(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		// With no listener this default stays true, so the click still leaves editing mode.
		boolean hide = true;
		if (container.editingListener != null) {
			hide = container.editingListener.onDelete();
		}
		if (hide) {
			container.setEditingMode(false);
		}
	}
}

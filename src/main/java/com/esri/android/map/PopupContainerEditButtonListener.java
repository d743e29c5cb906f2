/*
 * Handles a click on the edit button: turns editing mode on first, then tells the editing
 * listener, if one is set, that editing started.
 */
package com.esri.android.map;

import android.view.View;

final class PopupContainerEditButtonListener implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerEditButtonListener(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		container.setEditingMode(true);
		if (container.editingListener != null) {
			container.editingListener.onStartEditing();
		}
	}
}

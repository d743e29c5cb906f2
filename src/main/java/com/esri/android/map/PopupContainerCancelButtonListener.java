/*
 * Handles a click on the popup container's cancel button: tells the editing listener, if one is
 * set, then always leaves editing mode.
 */
package com.esri.android.map;

import android.view.View;

final class PopupContainerCancelButtonListener implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerCancelButtonListener(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		if (container.editingListener != null) {
			container.editingListener.onCancel();
		}
		container.setEditingMode(false);
	}
}

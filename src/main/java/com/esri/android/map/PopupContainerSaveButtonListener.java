/*
 * Handles a click on the save button: hands the selected popup's edited attributes to the editing
 * listener, if one is set, then leaves editing mode either way.
 */
package com.esri.android.map;

import android.view.View;

import java.util.Map;

final class PopupContainerSaveButtonListener implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerSaveButtonListener(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		if (container.editingListener != null) {
			final Map<String, Object> attributes = container.getSelectedPopup().getEditedAttributes();
			container.editingListener.onSave(attributes);
		}
		container.setEditingMode(false);
	}
}

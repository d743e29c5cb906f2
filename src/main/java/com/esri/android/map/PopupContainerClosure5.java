package com.esri.android.map;

import android.view.View;

import java.util.Map;

final class PopupContainerClosure5 implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerClosure5(final PopupContainer container) {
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

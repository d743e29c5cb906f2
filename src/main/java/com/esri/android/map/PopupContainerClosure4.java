package com.esri.android.map;

import android.view.View;

final class PopupContainerClosure4 implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerClosure4(final PopupContainer container) {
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

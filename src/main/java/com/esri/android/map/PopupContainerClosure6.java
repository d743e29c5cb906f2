package com.esri.android.map;

import android.view.View;

final class PopupContainerClosure6 implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerClosure6(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		boolean hide = true;
		if (container.editingListener != null) {
			hide = container.editingListener.onDelete();
		}
		if (hide) {
			container.setEditingMode(false);
		}
	}
}

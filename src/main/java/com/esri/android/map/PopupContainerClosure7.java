package com.esri.android.map;

import android.view.View;

final class PopupContainerClosure7 implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerClosure7(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		if (container.editingListener != null) {
			container.editingListener.onGeometryEditing(container.getSelectedPopup().getGraphic().getGeometry());
		}
	}
}

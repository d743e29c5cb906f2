/*
 * Handles a click on the geometry button by passing the selected popup's graphic geometry to the
 * editing listener; with no listener the click does nothing.
 */
package com.esri.android.map;

import android.view.View;

final class PopupContainerGeometryButtonListener implements View.OnClickListener {

	final PopupContainer container;

	PopupContainerGeometryButtonListener(final PopupContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View view) {
		if (container.editingListener != null) {
			container.editingListener.onGeometryEditing(container.getSelectedPopup().getGraphic().getGeometry());
		}
	}
}

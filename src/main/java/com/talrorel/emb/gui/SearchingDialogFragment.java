package com.talrorel.emb.gui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockDialogFragment;

// The "searching" progress dialog shown while a search runs; the user cannot cancel it.
public class SearchingDialogFragment extends SherlockDialogFragment {

	private FragmentManager mFragmentManager;

	//*************************************************************************
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Recherche en cours...");
		dialog.setIndeterminate(true);
		return dialog;
	}

	//*************************************************************************
	@Override
	public void show(FragmentManager manager, String tag) {
		mFragmentManager = manager;
		super.show(manager, tag);
	}

	//*************************************************************************
	// support-v4 r7 has no dismissAllowingStateLoss. The removal goes through the manager
	// the dialog was shown with, so it also works when the show() transaction has not run
	// yet: both run in order.
	public void dismissAllowingStateLoss() {
		mFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

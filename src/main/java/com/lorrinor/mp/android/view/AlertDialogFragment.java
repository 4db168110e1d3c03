/*
 * Packs title, message, cancel flag and button labels into the fragment arguments, reads them back
 * in onCreate, and builds an AlertDialog from them in onCreateDialog with this fragment as click
 * and cancel listener. Both callbacks cast the hosting activity to DialogHost and pass the
 * fragment tag, so the activity must implement that type.
 */
package com.lorrinor.mp.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * A DialogFragment that reports button clicks and cancellation to its hosting activity.
 */
public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	protected String title;
	protected String msg;
	protected boolean showCancel;
	protected String positiveText;
	protected String negativeText;

	public static AlertDialogFragment newInstance(String title, String msg, boolean showCancel) {
		// Falls back to the fixed labels "OK" and "Annulla" for the two buttons.
		return newInstance(title, msg, showCancel, "OK", "Annulla");
	}
	public static AlertDialogFragment newInstance(String title, String msg, boolean showCancel, String positiveText, String negativeText) {
		AlertDialogFragment rc = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("msg", msg);
		args.putBoolean("showCancel", showCancel);
		args.putString("positive", positiveText);
		args.putString("negative", negativeText);
		rc.setArguments(args);
		return rc;
	}

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((DialogHost)getActivity()).onDialogCancelled(this.getTag());
	}

	/**
	 * value is the DialogInterface button constant, such as BUTTON_POSITIVE (-1), or
	 * BUTTON_NEGATIVE (-2) when showCancel added that button.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int value) {
		((DialogHost)getActivity()).onDialogButtonClick(this.getTag(), value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are set only by newInstance, so a fragment built with the plain constructor
		// gets null here and throws NullPointerException.
		title = getArguments().getString("title");
		msg = getArguments().getString("msg");
		showCancel = getArguments().getBoolean("showCancel");
		positiveText = getArguments().getString("positive");
		negativeText = getArguments().getString("negative");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder rc = new AlertDialog.Builder(getActivity());
		rc.setCancelable(true);
		rc.setOnCancelListener(this);
		rc.setTitle(title);
		rc.setMessage(msg);
		rc.setPositiveButton(positiveText, this);
		// Without showCancel the dialog has only the positive button.
		if(showCancel) {
			rc.setNegativeButton(negativeText, this);
		}
		return rc.create();
	}

}

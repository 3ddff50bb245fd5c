package ngs.com.OneTap;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the checkin_reminder layout either as a dialog or as an embedded fragment.
 */
public class CustomDialogFragment extends DialogFragment {


	/** The system calls this to get the DialogFragment's layout, regardless
	    of whether it's being displayed as a dialog or an embedded fragment. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    // Inflate the layout to use as dialog or embedded fragment
	    return inflater.inflate(R.layout.checkin_reminder, container, false);
	}

	/** The system calls this only when creating the layout in a dialog. */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Remove the dialog title; the superclass still creates the Dialog.
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    // Must run before content is added, which happens after this returns, when the view from
	    // onCreateView is attached.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    return dialog;
	}
}

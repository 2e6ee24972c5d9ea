package com.belvitra.assistant.widget;

import android.app.Dialog;

public interface IDialogClickCallback {
	void onPositiveClick(Dialog dialog);

	void onNegativeClick(Dialog dialog);
}

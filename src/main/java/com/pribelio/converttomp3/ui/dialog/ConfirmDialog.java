/*
 * Shows a confirm dialog with optional title and message text and reports which of its two buttons
 * was tapped to a listener. Neither button closes the dialog here, so the listener decides whether
 * to dismiss it.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;

public class ConfirmDialog extends AppCompatDialog implements View.OnClickListener {
	
	private TextView titleView;
	private TextView messageView;
	private AppCompatButton buttonOK;
	private AppCompatButton buttonCancel;
	private DialogEventListener listener;
	private String title;
	private String message;
	
	public ConfirmDialog(Context context) {
		super(context, 2131820779);
	}
	
	@Override
	public void onClick(View v) {
		// With no listener set, taps on both buttons are ignored.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
			case 2131296504:
				listener.onConfirm();
				break;
			
			case 2131296503:
				listener.onCancel();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(2131492947);
		
		titleView = findViewById(2131296506);
		messageView = findViewById(2131296505);
		buttonOK = findViewById(2131296504);
		buttonCancel = findViewById(2131296503);
		
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		
		// Title and message are read only here, when the dialog is first created, so setters
		// called later do not change the shown text. Null or empty text hides its view.
		if (title != null && !title.isEmpty()) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		
		if (message != null && !message.isEmpty()) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		
		// Stretches the window to full width, with its height fitting the content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void setDialogEventListener(DialogEventListener listener) {
		this.listener = listener;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public interface DialogEventListener {
		
		void onConfirm();
		
		void onCancel();
	}
}

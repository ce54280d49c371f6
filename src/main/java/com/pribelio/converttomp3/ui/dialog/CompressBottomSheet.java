/*
 * Shows a bottom sheet with two choices and reports the tapped one to a registered listener as
 * SINGLE_COMPRESS_ACTION (1) or MULTI_COMPRESS_ACTION (2). The host sets the listener and then
 * calls show, which adds the sheet with a commit that tolerates state loss.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribelio.converttomp3.R;

import java.lang.reflect.Field;

public class CompressBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
	
	public static final int SINGLE_COMPRESS_ACTION = 1;
	public static final int MULTI_COMPRESS_ACTION = 2;
	
	private CompressActionListener compressActionClickListener;
	
	
	public CompressBottomSheet() {
	}
	
	@Override
	public void onClick(View v) {
		// Taps that arrive while no listener is set are dropped.
		switch (v.getId()) {
			case R.id.compress_single:
				if (compressActionClickListener != null) {
					compressActionClickListener.onCompressAction(SINGLE_COMPRESS_ACTION);
				}
				break;
			
			case R.id.compress_multiple:
				if (compressActionClickListener != null) {
					compressActionClickListener.onCompressAction(MULTI_COMPRESS_ACTION);
				}
				break;
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(2131492948, container, false);
		TextView single = view.findViewById(R.id.compress_single);
		TextView multiple = view.findViewById(R.id.compress_multiple);
		
		single.setOnClickListener(this);
		multiple.setOnClickListener(this);
		
		return view;
	}
	
	public void setCompressActionClickListener(CompressActionListener listener) {
		this.compressActionClickListener = listener;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// Mark the dialog as shown through reflection so the commit may allow state loss
		try {
			// These private DialogFragment fields are set as the library's own show would set
			// them. If either is absent, the error is printed and the sheet is still added.
			Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
			Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
			
			mDismissedField.setAccessible(true);
			mShownByMeField.setAccessible(true);
			
			mDismissedField.setBoolean(this, false);
			mShownByMeField.setBoolean(this, true);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The tag argument is not used; the fragment is added with a null tag.
		ft.add(this, null);
		// Unlike commit, this does not throw when the manager's state has already been saved.
		ft.commitAllowingStateLoss();
	}
	
	public interface CompressActionListener {
		void onCompressAction(int actionType);
	}
}

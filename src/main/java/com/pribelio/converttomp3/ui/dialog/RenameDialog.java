/*
 * Lets the user edit a video item's path, prefilled without its extension, and hands the edited
 * text to a listener when the rename button is tapped. The dialog stays open after a rename, while
 * cancel dismisses it. shake jolts the whole window sideways.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.VideoItem;

public class RenameDialog extends AppCompatDialog implements View.OnClickListener {
    
    private VideoItem item;
    private EditText editText;
    private AppCompatButton buttonCancel;
    private AppCompatButton buttonRename;
    private RenameListener listener;
    
    public RenameDialog(Context context, VideoItem item) {
        super(context, 2131820779);
        this.item = item;
    }
    
    private String getText() {
        // Before onCreate the edit field does not exist yet, so the item's full path is returned.
        return editText != null ? editText.getText().toString() : item.getPath();
    }
    
    @Override
    public void onClick(View v) {
        // This early return also covers cancel: with no listener set, neither button does
        // anything.
        if (listener == null) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            
            case R.id.button_rename:
                if (listener != null) {
                    listener.onRename(getText());
                }
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492952);
        setTitle(getContext().getString(2131755267));
        
        editText = findViewById(R.id.item_name_edittext);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonRename = findViewById(R.id.button_rename);
        
        buttonCancel.setOnClickListener(this);
        buttonRename.setOnClickListener(this);
        
        // Cuts at the last dot only if it is in the file name past its first character.
        // "/a/clip.mp4" becomes "/a/clip", while ".hidden" and "/a.b/clip" stay whole.
        String text = item.getPath().lastIndexOf('.') > item.getPath().lastIndexOf('/') + 1 ? item.getPath().substring(0, item.getPath().lastIndexOf(".")) : item.getPath();
        editText.setText(text);
        
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    public void setItem(VideoItem item) {
        
    }
    
    public void setListener(RenameListener listener) {
        this.listener = listener;
    }
    
    public void setText(String text) {
        // Text set before the dialog is created is dropped, because onCreate then fills the field
        // from the path.
        if (editText != null) {
            editText.setText(text);
        }
    }
    
    public void shake() {
        // Damped sine wave
        TimeInterpolator interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float time) {
                // sin(6πt) makes three full swings over the run and is zero at t = 1, so the
                // window ends where it began, while the exp factor shrinks the swings to about
                // 0.14 of full size by the end. At t = 1/12 the value is about 0.85, which is
                // about 85 px left given the -100 offset below. Negative values move the window
                // right.
                float x = time * 2;
                return (float) (Math.exp(-2 * time) * Math.sin(3 * x * Math.PI));
            }
        };
        
        getWindow().getDecorView()
                .animate()
                .xBy(-100)
                .setInterpolator(interpolator)
                .setDuration(500L)
                .start();
    }
    
    public interface RenameListener {
        
        void onRename(String newName);
    }
}

/*
 * Abstract FrameLayout base for list rows. Each subclass reports its row's input and output file
 * paths as lists, or null when it has none.
 */
package com.pribelio.converttomp3.ui.item;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public abstract class ListItemView extends FrameLayout {
    public ListItemView(@NonNull Context context) {
        super(context);
    }

    public abstract ArrayList<String> getInput();

    public abstract ArrayList<String> getOutput();
}

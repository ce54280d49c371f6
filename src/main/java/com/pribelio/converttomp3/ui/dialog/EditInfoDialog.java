/*
 * Shows a title-less dialog for editing a song's title, artist, album and genre, prefilled from
 * the SongInfo passed in. The constructor binds the views before filling them and wiring the save
 * and back buttons, then sets up the genre spinner. A genre pick is tracked in selectedGenre and
 * written to the SongInfo at once. The text fields are copied only on save, which then passes the
 * same SongInfo instance to the listener, if one is set, before closing.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media.SongInfo;

public class EditInfoDialog extends Dialog implements View.OnClickListener {
    private EditText titleEdit, albumEdit, artistEdit;
    private Spinner genreSpinner;
    private SongInfo songInfo;
    /**
     * Always replaced in setupGenreSpinner, which the constructor calls, so this initial value
     * never reaches save.
     */
    private String selectedGenre = "Unknown";

    private OnInfoSavedListener saveListener;

    public EditInfoDialog(@NonNull Context context, SongInfo songInfo) {
        super(context, R.style.dialog_loading2);
        this.songInfo = songInfo;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_info);
        // bindViews must run before the setText calls below, since the view fields are null until
        // then.
        bindViews();
        titleEdit.setText(songInfo.getTitle());
        artistEdit.setText(songInfo.getArtist());
        albumEdit.setText(songInfo.getAlbum());
        findViewById(R.id.imv_save).setOnClickListener(this);
        findViewById(R.id.imv_back).setOnClickListener(this);
        setupGenreSpinner(songInfo);
    }

    private void setupGenreSpinner(final SongInfo songInfo) {
        // A null or empty genre falls back to the first GENRES entry, so save writes that entry
        // even when the user never touches the spinner.
        if (TextUtils.isEmpty(songInfo.getGenre())) {
            selectedGenre = SongInfo.GENRES[0];
        } else {
            selectedGenre = songInfo.getGenre();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_text, SongInfo.GENRES);
        genreSpinner.setAdapter(adapter);
        genreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first call is the spinner's own selection when it is laid out, not a pick.
            private boolean laidOut;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A pick writes to songInfo immediately, not only on save.
                if (laidOut) {
                    selectedGenre = SongInfo.GENRES[position];
                    songInfo.setGenre(SongInfo.GENRES[position]);
                }
                laidOut = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The match is exact and case-sensitive, with no break. A genre not in GENRES sets no
        // selection here, so the spinner shows its default position but the genre is kept.
        for (int i = 0; i < SongInfo.GENRES.length; i++) {
            if (SongInfo.GENRES[i].equals(songInfo.getGenre())) {
                genreSpinner.setSelection(i);
            }
        }

    }

    private void bindViews() {
        titleEdit = findViewById(R.id.edt_title);
        albumEdit = findViewById(R.id.edt_album);
        artistEdit = findViewById(R.id.edt_artist);
        genreSpinner = findViewById(R.id.spinner_genre);
    }

    /**
     * Optional: with no listener set, save still updates the SongInfo and closes the dialog.
     */
    public void setSaveListener(OnInfoSavedListener saveListener) {
        this.saveListener = saveListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_save:
                // The text fields are read only here, so their edits never reach the SongInfo when
                // back closes the dialog, while a genre pick has already been written either way.
                songInfo.setTitle(titleEdit.getText().toString());
                songInfo.setArtist(artistEdit.getText().toString());
                songInfo.setAlbum(albumEdit.getText().toString());
                songInfo.setGenre(selectedGenre);
                if (saveListener != null) {
                    saveListener.onSave(songInfo);
                }
                // saving also closes the dialog
            case R.id.imv_back:
                dismiss();
                break;
        }
    }

    public interface OnInfoSavedListener {
        void onSave(SongInfo songInfo);
    }
}

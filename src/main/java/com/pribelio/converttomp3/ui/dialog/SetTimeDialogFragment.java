/*
 * A bottom sheet for editing the start and end of a time range in milliseconds, opened by the
 * static show() with both times, the total duration and a minimum length as arguments. Each time
 * is split across minutes, seconds and tenths fields, each with its own typing watcher. The plus
 * and minus buttons move a time by 5 seconds within bounds, and the default buttons restore the
 * passed-in values. Save reads the fields back into milliseconds, validates them and hands them to
 * the callback, or shakes the sheet and shows a toast on failure. curStartTime and curEndTime are
 * also read by LimitCheckRunnable.
 */
package com.pribelio.converttomp3.ui.dialog;

import android.animation.TimeInterpolator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pribelio.converttomp3.R;
import com.pribelio.converttomp3.media2.FormatUtils;

import java.lang.reflect.Field;

public class SetTimeDialogFragment extends BottomSheetDialogFragment {
    public static final String KEY_PUT_START_TIME = "start_time";
    public static final String KEY_PUT_END_TIME = "end_time";
    public static final String KEY_PUT_DURATION = "duration";
    public static final String KEY_PUT_MIN_DURATION = "min_duration";
    /**
     * Minimum allowed range length in ms, 100 unless the arguments supply one.
     */
    private long minDuration = 100;
    View fragmentView;
    long curStartTime = 0;
    /**
     * Placeholder times, replaced from the arguments in onCreateView.
     */
    long curEndTime = 10;
    /**
     * The times passed in, kept for the default buttons.
     */
    private long oldStartTime = 0;
    private long oldEndTime = 0;
    private long duration = 0;
    private EditText etEndMiliSeconds;
    private EditText etEndSeconds;
    private EditText etEndMinutes;
    private EditText etStartSeconds;
    private EditText etStartMinutes;
    private EditText etStartMiliSeconds;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_plus_start:
                    adjustStartTime(true);
                    break;
                case R.id.iv_minus_start:
                    adjustStartTime(false);
                    break;
                case R.id.iv_plus_end:
                    adjustEndTime(true);
                    break;
                case R.id.iv_minus_end:
                    adjustEndTime(false);
                    break;
                case R.id.btn_save:
                    btnSaveClick();
                    break;
                case R.id.btn_set_to_default_start:
                    // The default buttons rewrite only the fields; save recomputes the current
                    // times from them.
                    setStartText(oldStartTime);
                    break;
                case R.id.btn_set_to_default_end:
                    setEndText(oldEndTime);
                    break;
            }
        }
    };

    public SetTimeDialogFragment() {

    }

    /**
     * Plus is allowed only if the end stays within duration. Minus is allowed only if the end
     * stays strictly after the start: with start 0 and end 4000, minus is refused. The fields are
     * then rewritten from curEndTime, which replaces any typed but unsaved end value.
     */
    private void adjustEndTime(boolean isPlus) {
        if (isPlus) {
            if (curEndTime + 5000 <= duration) {
                curEndTime += 5000;
            }
        } else {
            if (curEndTime - 5000 > curStartTime) {
                curEndTime -= 5000;
            }
        }
        setEndText(curEndTime);
    }

    /**
     * Plus must keep the start strictly before the end, and minus must not go below 0. The fields
     * are rewritten afterwards either way.
     */
    private void adjustStartTime(boolean isPlus) {
        if (isPlus) {
            if (curStartTime + 5000 < curEndTime) {
                curStartTime += 5000;
            }
        } else {
            if (curStartTime - 5000 >= 0) {
                curStartTime -= 5000;
            }
        }
        setStartText(curStartTime);
    }

    /**
     * Validation order: both times are recomputed from the fields, then the code checks that start
     * is before end, that the length is at least minDuration, and that end is within duration. For
     * example, start 1000, end 1050 and minimum 100 give a length of 50, so it fails. On success
     * it returns without closing; the callback installed by show() closes the sheet.
     */
    private void btnSaveClick() {
        calculateStartTime();
        calculateEndTime();
        String errMess = "";
        if (curStartTime < curEndTime) {
            if (curEndTime - curStartTime >= minDuration) {
                if (curEndTime <= duration) {
                    if (setTimeCallBack != null) {
                        setTimeCallBack.onTimeSet(curStartTime, curEndTime);
                    }
                    return;
                } else {
                    errMess = getString(R.string.the_end_time_must_be_smaller_than_the_duration);
                }
            } else {
                // minDuration is passed as the format argument of the message.
                errMess = getString(R.string.the_duration_must_be_larger_than, minDuration);
            }
        } else if (curEndTime == curStartTime) {
            errMess = getString(R.string.the_duration_can_not_be_equal_0);
        } else {
            errMess = getString(R.string.start_time_must_be_smaller_than_the_end_time);
        }
        // Every failure path ends here; curStartTime and curEndTime keep the values read from the
        // fields.
        shakeFragment();
        Toast.makeText(getContext(), errMess, Toast.LENGTH_SHORT).show();
    }

    private void calculateEndTime() {
        // ms = tenths × 100 + seconds × 1000 + minutes × 60000; for example 02:30 and 5 gives 500
        // + 30000 + 120000 = 150500.
        curEndTime = FormatUtils.parseIntSafe(etEndMiliSeconds.getText().toString()) * 100 + FormatUtils.parseIntSafe(etEndSeconds.getText().toString()) * 1000 + FormatUtils.parseIntSafe(etEndMinutes.getText().toString()) * 60 * 1000;
    }

    private void calculateStartTime() {
        curStartTime = FormatUtils.parseIntSafe(etStartMiliSeconds.getText().toString()) * 100 + FormatUtils.parseIntSafe(etStartSeconds.getText().toString()) * 1000 + FormatUtils.parseIntSafe(etStartMinutes.getText().toString()) * 60 * 1000;
    }

    private void initViewByID() {
        etEndMiliSeconds = fragmentView.findViewById(R.id.et_end_mili_seconds);
        etEndMinutes = fragmentView.findViewById(R.id.et_end_minutes);
        etEndSeconds = fragmentView.findViewById(R.id.et_end_seconds);
        etStartMiliSeconds = fragmentView.findViewById(R.id.et_start_mili_seconds);
        etStartMinutes = fragmentView.findViewById(R.id.et_start_minutes);
        etStartSeconds = fragmentView.findViewById(R.id.et_start_seconds);
    }

    /**
     * On focus the cursor moves to the end, so new digits are appended; the watchers rely on the
     * typed character being the last one.
     */
    private void setETFocusChangeListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }

    /**
     * Maximums are 9 for tenths, 59 for seconds and 1000 for minutes; minutes fields are three
     * digits wide.
     */
    private void setEditTextListener() {
        addTextWatcher(etEndMiliSeconds, 9, 1);
        addTextWatcher(etEndMinutes, 1000, 3);
        addTextWatcher(etEndSeconds, 59, 2);

        addTextWatcher(etStartMiliSeconds, 9, 1);
        addTextWatcher(etStartMinutes, 1000, 3);
        addTextWatcher(etStartSeconds, 59, 2);

        setETFocusChangeListener(etStartSeconds);
        setETFocusChangeListener(etStartMinutes);
        setETFocusChangeListener(etStartMiliSeconds);

        setETFocusChangeListener(etEndSeconds);
        setETFocusChangeListener(etEndMinutes);
        setETFocusChangeListener(etEndMiliSeconds);
    }

    /**
     * Fields longer than one digit get LimitTextWatcher, with digitCount; one-digit
     * fields get MilliTextWatcher. Each field gets its own Handler bound to the calling thread's
     * Looper, and onCreateView calls this on the main thread.
     */
    private void addTextWatcher(EditText editText, int maxValue, int digitCount) {
        Handler handler = new Handler();
        if (digitCount > 1) {
            editText.addTextChangedListener(new LimitTextWatcher(this, digitCount, editText, handler, maxValue));
        } else {
            editText.addTextChangedListener(new MilliTextWatcher(this, editText, handler, maxValue));
        }
    }

    /**
     * The third part of splitDuration goes into the field that calculateEndTime multiplies by 100.
     * Each setText fires that field's watcher, which posts its delayed check.
     */
    private void setEndText(long endTime) {
        int[] values = FormatUtils.splitDuration(endTime);
        etEndMinutes.setText(FormatUtils.twoDigits(values[0]));
        etEndSeconds.setText(FormatUtils.twoDigits(values[1]));
        etEndMiliSeconds.setText(String.valueOf(values[2]));
    }

    private void setStartText(long startTime) {
        int[] values = FormatUtils.splitDuration(startTime);
        etStartMinutes.setText(FormatUtils.twoDigits(values[0]));
        etStartSeconds.setText(FormatUtils.twoDigits(values[1]));
        etStartMiliSeconds.setText(String.valueOf(values[2]));
    }

    private void setViewClickListener() {
        fragmentView.findViewById(R.id.btn_save).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.btn_set_to_default_start).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.btn_set_to_default_end).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.iv_minus_start).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.iv_plus_start).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.iv_plus_end).setOnClickListener(onClickListener);

        fragmentView.findViewById(R.id.iv_minus_end).setOnClickListener(onClickListener);
    }

    /**
     * Packs the times into arguments and wraps the callback so the sheet closes after forwarding a
     * valid result. With a null callback, a valid save still closes it.
     */
    public static void show(FragmentManager manager, long curStartTime, long curEndTime, long duration, long minDuration, final TimeSetCallback callback) {
        final SetTimeDialogFragment fragment = new SetTimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(SetTimeDialogFragment.KEY_PUT_START_TIME, curStartTime);
        bundle.putLong(SetTimeDialogFragment.KEY_PUT_END_TIME, curEndTime);
        bundle.putLong(SetTimeDialogFragment.KEY_PUT_DURATION, duration);
        bundle.putLong(SetTimeDialogFragment.KEY_PUT_MIN_DURATION, minDuration);
        fragment.setArguments(bundle);
        // forwards the saved times to the caller and then closes the dialog
        fragment.setTime(new TimeSetCallback() {
            @Override
            public void onTimeSet(long startTime, long endTime) {
                if (callback != null) {
                    callback.onTimeSet(startTime, endTime);
                }
                fragment.dismiss();
            }
        });
        // The overridden show ignores the tag and adds the sheet with none.
        fragment.show(manager, fragment.getTag());
    }

    private void shakeFragment() {
        // A damped sine, e^(-2t)·sin(6πt), covering three periods over the animation. The view
        // swings around its place with shrinking amplitude and ends close to where it started,
        // since the value at t = 1 is near 0.
        TimeInterpolator myInterpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) (Math.exp(-input * 2) *
                        Math.sin(3 * (input * 2) * Math.PI));
            }
        };
        fragmentView.animate()
                .xBy(-100)
                .setInterpolator(myInterpolator)
                .setDuration(500)
                .start();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The callback lives only in a field and is not saved with the fragment.
        super.onCreate(savedInstanceState);
        // Restored after its screen was recreated, the sheet has lost its callback, so its save
        // would reach no one: it closes instead.
        if (savedInstanceState != null && setTimeCallBack == null) {
            // Restored after its screen was recreated, the sheet has no callback, so it closes
            // instead of showing a save that goes nowhere.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both current times start at the passed-in values, so the plus/minus buttons and the
        // checks begin from them.
        if (getArguments() != null) {
            oldStartTime = getArguments().getLong(SetTimeDialogFragment.KEY_PUT_START_TIME, 0);
            oldEndTime = getArguments().getLong(SetTimeDialogFragment.KEY_PUT_END_TIME, 0);
            duration = getArguments().getLong(SetTimeDialogFragment.KEY_PUT_DURATION, 0);
            minDuration = getArguments().getLong(SetTimeDialogFragment.KEY_PUT_MIN_DURATION, minDuration);
            curStartTime = oldStartTime;
            curEndTime = oldEndTime;
        }
        fragmentView = inflater.inflate(R.layout.bottom_sheet_dialog_pick_time, container, false);
        initViewByID();
        // Watchers are attached before the fields are filled, so the initial setText calls also
        // post their delayed checks.
        setEditTextListener();
        setStartText(curStartTime);
        setEndText(curEndTime);
        setViewClickListener();
        return fragmentView;
    }

    /**
     * Set through setTime; show() installs a wrapper that forwards to the caller and then
     * dismisses.
     */
    private TimeSetCallback setTimeCallBack;


    /**
     * This callback will send a message when user click save, that big enough
     *
     * @param callback containing function onTimeSet
     */
    public void setTime(TimeSetCallback callback) {
        // This is what btnSaveClick calls after a save passes its checks.
        this.setTimeCallBack = callback;
    }

    public interface TimeSetCallback {
        void onTimeSet(long startTime, long endTime);
    }

    /**
     * Sets DialogFragment's private shown and dismissed flags by reflection, as the library's own
     * show would, then adds the sheet with commitAllowingStateLoss. That commit does not throw
     * when the manager's state is already saved. If a field is not found, the stack trace is
     * printed and the sheet is still added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, null);
        transaction.commitAllowingStateLoss();
    }

}

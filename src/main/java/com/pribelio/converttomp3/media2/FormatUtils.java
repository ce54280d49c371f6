/*
 * Stateless static helpers for storage permissions, density conversion, text for dates, durations
 * and sizes, square bitmap cropping, a video's height, Glide thumbnails, lenient int parsing and
 * decimal rounding. The three duration methods split the time the same way: milliseconds become
 * whole seconds, then minutes, then hours once minutes reach 60, with a fixed ceiling above 99
 * hours. No method keeps state between calls, so they can be called in any order.
 */
package com.pribelio.converttomp3.media2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.video.engine.FFmpegMediaMetadataRetriever;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormatUtils {

    public static boolean hasStoragePermission(Context context) {
        boolean hasPermision = true;
        // Below API 23 permissions are granted at install, so true is returned without checking.
        // From API 23 both READ and WRITE must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canRead = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (!(ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && canRead)) {
                hasPermision = false;
            }
        }
        return hasPermision;
    }

    /**
     * Asks for both storage permissions in one request; the outcome arrives in the activity's
     * permission-result callback tagged with requestCode.
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, requestCode);
    }

    public static float scaleByDensity(float value, Context context) {
        // Multiplies by densityDpi / 160, so on a 320 dpi screen the factor is 2 and 24 becomes
        // 48.
        return (((float) context.getResources().getDisplayMetrics().densityDpi) / DisplayMetrics.DENSITY_DEFAULT) * value;
    }

    public static String formatDate(long date) {
        // The long is read as milliseconds since the epoch and shown in the default time zone;
        // Locale.ENGLISH keeps ASCII digits whatever the device language.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Under an hour the shape is minutes:seconds.tenths, so 65,432 ms gives 01:05.4. From an hour
     * on, the same shape holds hours:minutes.seconds, so 3,725,000 ms gives 01:02.05. Zero or
     * negative input gives 00:00.0.
     */
    public static String formatDuration(long duration) {
        int millis = (int) duration;
        if (millis <= 0) {
            return "00:00.0";
        }
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            return twoDigits(minutes) + ":" + twoDigits(totalSeconds % 60) + "." + toTenths(millis % 1000);
        }
        int hours = minutes / 60;
        // 100 hours or more (360,000,000 ms and up) collapses to one fixed ceiling string.
        if (hours > 99) {
            return "99:59.59";
        }
        minutes = minutes % 60;
        // Seconds are what is left after taking out whole hours and minutes, so they stay in 0 to
        // 59.
        return twoDigits(hours) + ":" + twoDigits(minutes) + "." + twoDigits(totalSeconds - ((hours * 3600) + (minutes * 60)));
    }

    /**
     * Same split as formatDuration; only the hour branch differs, with a colon before the seconds,
     * so 3,725,000 ms gives 01:02:05.
     */
    public static String formatDurationWithColons(long duration) {
        int millis = (int) duration;
        if (millis <= 0) {
            return "00:00.0";
        }
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            return twoDigits(minutes) + ":" + twoDigits(totalSeconds % 60) + "." + toTenths(millis % 1000);
        }
        int hours = minutes / 60;
        if (hours > 99) {
            return "99:59.59";
        }
        minutes %= 60;
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(totalSeconds - ((hours * 3600) + (minutes * 60)));
    }

    /**
     * Returns {minutes, seconds, tenths}. At an hour or more the minutes are those within the hour
     * and the hour count is not in the array, so 3,725,400 ms gives {2, 5, 4}.
     */
    public static int[] splitDuration(long duration) {
        int[] times = new int[3];
        int millis = (int) duration;
        if (millis <= 0) {
            return new int[]{0, 0, 0};
        }
        int totalSeconds = millis / 1000;
        int minutes = totalSeconds / 60;
        int seconds;
        if (minutes < 60) {
            seconds = totalSeconds % 60;
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return new int[]{99, 59, 59};
            }
            minutes= minutes % 60;
            seconds= totalSeconds - ((hours * 3600) + (minutes * 60));
        }
        times[0] = minutes;
        times[1] = seconds;
        // Tenths come from the leftover milliseconds on both branches, so 432 ms gives 4.
        times[2] = (millis % 1000) / 100;
        return times;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 5 dp at
        // density 1.5 is 7.5, which becomes 8.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private static String toTenths(int value) {
        // Integer division leaves one digit for inputs 0 to 999, so 999 gives "9".
        return "" + (value / 100);
    }

    /**
     * Pads 0 to 9 to two characters. Negatives and values of 10 or more come back unchanged, so 7
     * gives "07" and 123 gives "123".
     */
    public static String twoDigits(int value) {
        if (value < 0 || value >= 10) {
            return "" + value;
        }
        return "0" + Integer.toString(value);
    }

    /**
     * Scales so the width becomes newSize, then crops a square of the shorter side, taken from the
     * right edge if wide or the bottom if tall. For example, 200x100 with newSize 100 becomes
     * 100x50, then 50x50 at x=50. source is recycled, unless the scale returned it as is, and
     * must not be used afterwards.
     */
    public static Bitmap scaleAndCropSquare(Bitmap source, int newSize) {
        Bitmap scaled;
        int w = source.getWidth();
        int h = source.getHeight();
        float factor = ((float) newSize) / ((float) w);
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        scaled = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
        if (scaled != source) {
            source.recycle();
        }
        Bitmap square;
        // A bitmap whose width equals its height takes this branch with an x offset of 0, so the
        // whole of it is kept.
        if (scaled.getWidth() >= scaled.getHeight()) {
            square = Bitmap.createBitmap(scaled, scaled.getWidth() - scaled.getHeight(), 0, scaled.getHeight(), scaled.getHeight());
        } else {
            square = Bitmap.createBitmap(scaled, 0, scaled.getHeight() - scaled.getWidth(), scaled.getWidth(), scaled.getWidth());
        }
        return square;
    }

    /**
     * Thresholds are powers of 1024 and the pattern always shows two decimals: 512 bytes gives
     * 0.50 KB, 1,572,864 gives 1.50 MB, and one TiB or more gives an empty string. The decimal
     * separator follows the default locale.
     */
    public static String formatFileSize(long size) {
        DecimalFormat twoDecimalForm = new DecimalFormat("0.00");
        if ((float) size < 1048576) {
            return twoDecimalForm.format(((float) size) / 1024.0f) + " KB";
        } else if ((float) size < 1073741824) {
            return twoDecimalForm.format(((float) size) / 1048576.0f) + " MB";
        } else if ((float) size < 1099511627776L) {
            return twoDecimalForm.format(((float) size) / 1073741824.0f) + " GB";
        } else {
            return "";
        }
    }

    /**
     * Reads "video_height" through the FFmpeg retriever. Any exception, including a value that
     * does not parse as an int, prints the trace and gives 0. The retriever is released on both
     * paths.
     */
    public static int getVideoHeight(String videoPath) {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int height = Integer.parseInt(retriever.extractMetadata("video_height"));
            retriever.release();
            return height;
        } catch (Exception e) {
            e.printStackTrace();
            retriever.release();
            return 0;
        }
    }
    public static boolean isBitmapValid(Bitmap bitmap) {
        // True only for a bitmap that is non-null and not yet recycled.
        return (bitmap == null || bitmap.isRecycled()) ? false : true;
    }

    public static void loadThumbnail(Context context, String file, ImageView imageView) {
        // centerCrop fills the view and override fixes the decoded size at 120 x 120 pixels before
        // Glide sets the image.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop().override(120, 120);
        com.bumptech.glide.Glide.with(context)
                .load(file)
                .apply(options).into(imageView);

    }

    /**
     * Null, empty and malformed text all give 0, so a real "0" cannot be told apart from bad
     * input.
     */
    public static int parseIntSafe(String input) {
        if (TextUtils.isEmpty(input)) {
            return 0;
        }
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Zero and negative sizes return a bare "0" with no unit.
     */
    public static String formatBytes(long bytes) {
        if (bytes <= 0) return "0";

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The count of whole 1024 steps picks the unit. 1,536 has a base-1024 log of about 1.06,
        // so it is divided by 1024 once and shown with the "#,##0.#" pattern as 1.5 kB.
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
    }

    public static double roundTo(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        // Scales by 10^places, rounds half up with Math.round, then divides back. 3.14159 with 2
        // places becomes 314.159, then 314, then 3.14. Negative places are rejected above.
        long factor = (long) Math.pow(10.0, places);
        value = value * factor;
        return (double) Math.round(value) / factor;
    }
}

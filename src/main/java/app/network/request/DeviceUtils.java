/*
 * Small stateless helpers that read the device's size class and orientation from resources, size
 * the screen, load images through Glide, parse colours and re-lay views after their content
 * changes. Every method is static, and nothing is cached between calls.
 */
package app.network.request;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import au.net.rentatia.iviewinternational.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * Device, layout and view helpers used across the screens.
 */
public class DeviceUtils {

    /**
     * Loads the image at url into the view with Glide; a width of 0 or less leaves the size to the
     * view.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width) {
        // The override fixes the decoded width and leaves the height at the source's own size, so
        // the image keeps its proportions.
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (width > 0) {
            request = request.override(width, Target.SIZE_ORIGINAL);
        }
        request.into(imageView);
    }

    public static void loadThumbnail(Context context, String url, ImageView imageView, int width) {
        // Takes exactly the same path as loadImage, so thumbnails get no separate sizing or
        // caching rules.
        loadImage(context, url, imageView, width);
    }

    public static boolean isTablet(Context context) {
        // The answer comes from a boolean resource, so it follows whichever resource qualifiers
        // set R.bool.isTablet.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet held in landscape.
     */
    public static boolean isWideTablet(Context context) {
        return isTablet(context) && isLandscape(context);
    }

    public static boolean isLargeLayout(Context context) {
        // Masking keeps only the size bits, and the size constants rise from small to xlarge, so
        // an xlarge screen also counts as large.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isExtraLarge(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Screen size in pixels; real includes the system bars.
     */
    public static Point getScreenSize(Context context, boolean real) {
        // Without real, or when no WindowManager is returned, the display metrics are used, and
        // these can leave out the system bars.
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (real && windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context, false).x;
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int roundToInt(float value) {
        // Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }

    /**
     * Parses a #RRGGBB or #AARRGGBB colour; null, empty or invalid gives the fallback.
     */
    @ColorInt
    public static int colorOrDefault(String colour, @ColorInt int fallback) {
        // Color.parseColor also accepts the colour names Android knows, such as "red", and throws
        // IllegalArgumentException for any other text, which falls back here.
        if (TextUtils.isEmpty(colour)) {
            return fallback;
        }
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Lays the view out again after its content changed; a text view shows only when it has text.
     */
    public static void updateLayout(View view) {
        // Only a TextView's visibility changes; any other view is just laid out again.
        if (view instanceof TextView) {
            view.setVisibility(TextUtils.isEmpty(((TextView) view).getText()) ? View.GONE : View.VISIBLE);
        }
        view.requestLayout();
    }

    public static void refreshView(View view) {
        // refreshView, applyStyle and prepareTextView all do exactly what updateLayout does.
        updateLayout(view);
    }

    public static void applyStyle(View view) {
        updateLayout(view);
    }

    public static void prepareTextView(TextView textView) {
        updateLayout(textView);
    }
}

/*
 * Static helpers that check runtime and settings permissions and start the app's rate, feedback
 * and licence actions. Each helper only builds an intent or a dialog on the context it is given.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.draritro.ringtonemakerpro.R;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; a denied or never-requested permission reads as false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may change system settings such as the default ringtone. */
    public static boolean canWriteSettings(Context context) {
        // This is a special access that the user grants on the system's settings screen, not
        // through a runtime request, so hasPermission cannot test it.
        return Settings.System.canWrite(context);
    }

    /** Asks the user for a review on the app's store page. */
    public static void requestReview(Activity activity) {
        // Opens the store page exactly as rateApp does; no separate review flow runs.
        rateApp(activity);
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /** Starts an e-mail to the developers with a subject naming the app. */
    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto: data URI limits the handlers to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    /** Shows the licences of the libraries the app ships. */
    public static void showLicense(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Licences")
                .setMessage("AndroidX libraries, Material Components for Android: Apache License 2.0\n\n"
                        + "Glide: BSD, part MIT and Apache License 2.0\n\n"
                        + "MagicIndicator: MIT License")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

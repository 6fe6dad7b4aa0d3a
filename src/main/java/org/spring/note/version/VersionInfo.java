/*
 * Records which edition the app runs as and shows a one-time welcome dialog. VERSION is a mutable
 * static that NoteSender also reads. showWelcomeDIalog shows a purchase prompt for the free
 * edition or a plain welcome for the full one, but only while the SHOW_WELCOME preference is
 * missing or true. After the call it clears that preference.
 */
package org.spring.note.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.spring.note.R;

public class VersionInfo {
    public static final int FREE_VERSION=2;
    public static final int FULL_VERSION=1;
    /**
     * Defaults to the free edition, which adds the mail footer in NoteSender and gets the buy
     * prompt here.
     */
    public static int VERSION=FREE_VERSION;

    public static void showWelcomeDIalog(final Context ctx) {
        final SharedPreferences preference = ctx.getSharedPreferences("WELCOME", Context.MODE_PRIVATE);

        // A missing SHOW_WELCOME key counts as true, so the first call shows a dialog.
        if (VERSION == VersionInfo.FREE_VERSION && preference.getBoolean("SHOW_WELCOME", true)) {
            new android.app.AlertDialog.Builder(ctx).setTitle(
                    R.string.fullVersion).setMessage(
                            R.string.fullVersionText).setPositiveButton(
                                    R.string.buyNow,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // The buy button opens a market search URI, while the
                                            // later button only closes the dialog.
                                            Intent mintent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("market://search?q=pname:com.spring.note"));
                                            ctx.startActivity(mintent);
                                        }
                                    }).setNegativeButton(R.string.buyLater, null).show();
        }
        else  if (VERSION == VersionInfo.FULL_VERSION && preference.getBoolean("SHOW_WELCOME", true)) {
            new android.app.AlertDialog.Builder(ctx).setTitle(
                    R.string.welcome).setMessage(
                            R.string.welcomeText).
                            setNegativeButton(R.string.ok, null).show();

        }
        // The flag is set to false on every call, whether or not a dialog was shown. As long as
        // commit succeeds, later calls show no dialog.
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("SHOW_WELCOME", false);
        editor.commit();
    }

}

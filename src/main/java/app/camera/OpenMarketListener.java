/*
 * Click handler that opens the store listing for packageName through a VIEW intent, then closes
 * the dialog whether or not any app handled it.
 */
package app.camera;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class OpenMarketListener implements View.OnClickListener {

    public final String packageName;
    public final Context context;
    public final Dialog dialog;

    public OpenMarketListener(Context context, String packageName, Dialog dialog) {

        this.context = context;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        try {
            context.startActivity(
                    new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No app store is installed, so the dialog just closes.
        }
        // Sits after the try, so the dialog also closes when no activity was found.
        dialog.dismiss();
    }
}

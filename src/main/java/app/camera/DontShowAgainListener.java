/*
 * Click handler that records a "dontshowagain" flag of true through the given editor, when there
 * is one, and then dismisses the dialog.
 */
package app.camera;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

public final class DontShowAgainListener implements View.OnClickListener {

    public final Dialog dialog;
    public final SharedPreferences.Editor editor;

    public DontShowAgainListener(SharedPreferences.Editor editor, Dialog dialog) {

        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit() writes synchronously, so the flag is stored before the dialog closes.
            editor.commit();
        }
        dialog.dismiss();
    }
}

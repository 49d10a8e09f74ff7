/*
 * Builds the app's two alert dialogs. The privacy dialog turns two phrases of its message into
 * tappable links that call back into the PrivacyListener, and its two buttons report agree or
 * exit. The tip dialog is a plain message that its single button closes.
 */
package lib.common.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanlevio.app.R;

import lib.common.core.listener.PrivacyListener;

/**
 * The app's two dialogs: the first-start privacy notice and the age-appropriateness tip.
 */
public class DialogHelper {

    /**
     * Not cancelable: the player either agrees or leaves. The two names in the text open the
     * user agreement and the privacy policy, and the dialog stays up meanwhile.
     */
    public static AlertDialog showPrivacyDialog(Activity activity, PrivacyListener listener) {
        String message = activity.getString(R.string.privacy_dialog_message);
        SpannableString text = new SpannableString(message);
        // Each link covers the first place its name occurs in the message. The spans go on before
        // the builder runs, so setMessage receives the styled text.
        link(text, message, activity.getString(R.string.user_agreement_link), listener::onProtocolClick);
        link(text, message, activity.getString(R.string.privacy_policy_link), listener::privacyClick);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_dialog_title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> listener.onAgree())
                .setNegativeButton(R.string.privacy_exit, (d, which) -> listener.onExit())
                .show();
        // Links in a dialog message don't respond to taps until a LinkMovementMethod is set. The
        // message TextView can only be found once show() has built the dialog, so the method is
        // set here.
        TextView messageView = dialog.findViewById(android.R.id.message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    public static void showTipDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tip_title)
                .setMessage(R.string.tip_message)
                .setPositiveButton(R.string.tip_ok, null)
                .show();
    }

    private static void link(SpannableString text, String message, String name, Runnable action) {
        int start = message.indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Only the listener callback runs; the dialog is not dismissed.
                action.run();
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

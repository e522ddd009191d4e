/*
 * Builds the app's prompt asking whether downloads may use the cellular network, as a
 * TwoButtonDialog whose texts come from the given context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.torvatro.android.astound.R;

/**
 * Builds the app's prompts.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** The prompt asking whether downloads may use the cellular network. */
    public static TwoButtonDialog create(DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, Context context) {
        // Title, body and both button labels are resolved to strings here; the two listeners go
        // unchanged to the matching buttons.
        return TwoButtonDialog.newInstance(context.getString(R.string.DOWNLOAD_ALERT_ALLOW_CELLULAR_TITLE),
                context.getString(R.string.DOWNLOAD_ALERT_ALLOW_CELLULAR_BODY),
                context.getString(R.string.DOWNLOAD_ALERT_ALLOW_CELLULAR_BUTTON_POS),
                context.getString(R.string.DOWNLOAD_ALERT_ALLOW_CELLULAR_BUTTON_NEG), positiveListener, negativeListener);
    }
}

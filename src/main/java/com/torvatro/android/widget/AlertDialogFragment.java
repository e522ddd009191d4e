/*
 * Turns a Builder's fields into an AppCompat AlertDialog at the moment the fragment creates its
 * dialog. Callers fill a Builder, hand it over with setBuilder and then show the fragment, and
 * onCreateDialog reads the Builder at that point. A button is added only when its text is
 * non-null.
 */
package com.torvatro.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that shows the alert its Builder describes: title, message or custom view,
 * and up to three buttons. A button without a listener only closes the dialog.
 */
public class AlertDialogFragment extends DialogFragment {

    /** What the dialog shows. The fields may be set directly. */
    public static class Builder {
        public String title;
        public String message;
        public View view;
        public String positiveText;
        public String negativeText;
        public String neutralText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;
        /**
         * Final and set only by the constructor; it is the context the AlertDialog.Builder is made
         * with.
         */
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setView(View view) {
            this.view = view;
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
        }
    }

    /**
     * Kept only in this field and not in the arguments bundle, so onCreateDialog depends on
     * setBuilder having been called on this same instance.
     */
    private Builder builder;

    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title).setMessage(builder.message).setView(builder.view);
        // Each button depends only on its own text being non-null; the matching listener is passed
        // on as given, null included.
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        if (builder.neutralText != null) {
            alert.setNeutralButton(builder.neutralText, builder.neutralListener);
        }
        return alert.create();
    }
}

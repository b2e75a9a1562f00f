/*
 * Builds the consent dialog from named resources and shows the given text. Both buttons share one
 * click listener, which closes the dialog and then calls back.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/** The privacy dialog: the text, Agree and Exit. It cannot be cancelled. */
public class SecretDialog extends Dialog {
    public interface OnSureClickListener {
        void onSure();

        void onExit();
    }

    /**
     * Must be set before a button is clicked, since the click calls it without a null check.
     */
    public OnSureClickListener onSureClickListener;

    public SecretDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayoutID("secret_dialog"));
        setCancelable(false);
        ((TextView) findViewById(Res.getWidgetID("secret_tv"))).setText(text);
        final View agree = findViewById(Res.getWidgetID("agree"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Because the listener is shared, it tells the buttons apart by identity; any view
                // other than agree counts as exit.
                if (v == agree) {
                    onSureClickListener.onSure();
                } else {
                    onSureClickListener.onExit();
                }
            }
        };
        agree.setOnClickListener(listener);
        findViewById(Res.getWidgetID("exit")).setOnClickListener(listener);
    }
}

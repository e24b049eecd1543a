// Stand-in for the spots-dialog library (dmax.dialog.SpotsDialog): a progress dialog with a message. The stand-in
// shows a plain indeterminate progress spinner beside the message instead of the animated spots.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows an indeterminate spinner with the message beside it, instead of the library's animated
 * spots. Its builder offers only context, message and cancelable, with no theme or cancel
 * listener.
 */
public class SpotsDialog extends AlertDialog {

    private CharSequence message;
    private TextView messageView;

    private SpotsDialog(Context context, CharSequence message, boolean cancelable) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        content.addView(spinner);

        messageView = new TextView(getContext());
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setText(message);
        content.addView(messageView);

        setView(content);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public static class Builder {
        private Context context;
        private CharSequence message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            if (context == null) {
                throw new IllegalStateException("You must call setContext() before build()");
            }
            return new SpotsDialog(context, message, cancelable);
        }
    }
}

package shared.freight.core.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.my.freight.R;

/**
 * A message with a title and cancel and confirm buttons. Either button closes the dialog and
 * tells the listener which one was pressed.
 */
public class MessageDialog extends Dialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface MessageDialogListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private String titleText;
    private String message;
    private String confirmText;
    private MessageDialogListener listener;
    private TextView tvTitle, tvContent, tvConfirm;

    public MessageDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_confirm);
        tvTitle = findViewById(R.id.base_tv_dialog_title);
        tvContent = findViewById(R.id.base_tv_dialog_content);
        tvConfirm = findViewById(R.id.base_tv_dialog_confirm);
        findViewById(R.id.base_tv_dialog_cancel).setOnClickListener(v -> close(false));
        tvConfirm.setOnClickListener(v -> close(true));
        updateViews();
    }

    private void close(boolean confirm) {
        dismiss();
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }

    /** Copies the texts into the views, once they exist. */
    private void updateViews() {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(titleText);
        tvContent.setText(message);
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
    }

    public MessageDialog setTitle(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public MessageDialog setMessage(String text) {
        message = text;
        updateViews();
        return this;
    }

    public MessageDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public MessageDialog setListener(MessageDialogListener listener) {
        this.listener = listener;
        return this;
    }
}

package app.qrdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.my.freight.R;

/**
 * Asks for an SMS code: a title, the server's message, the code field and cancel and confirm
 * buttons. Both buttons hand the typed code and which button it was to the listener; the dialog
 * never closes itself, the caller does. setData keeps a value for the caller (such as the answer
 * the code belongs to). The field is empty on each show.
 */
public class VerifyCodeDialog extends Dialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface VerifyCodeListener {
        void onClick(Dialog dialog, String code, boolean confirm);
    }

    private String titleText;
    private String message;
    private String hint;
    private String confirmText;
    private VerifyCodeListener listener;
    private Object data;
    private TextView tvTitle, tvMessage, tvConfirm;
    private EditText etCode;

    public VerifyCodeDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plumb_dialog_verify_code);
        tvTitle = findViewById(R.id.plumb_tv_verify_title);
        tvMessage = findViewById(R.id.plumb_tv_verify_message);
        tvConfirm = findViewById(R.id.plumb_tv_verify_confirm);
        etCode = findViewById(R.id.plumb_et_verify_code);
        findViewById(R.id.plumb_tv_verify_cancel).setOnClickListener(v -> click(false));
        tvConfirm.setOnClickListener(v -> click(true));
        updateViews();
    }

    private void click(boolean confirm) {
        if (listener != null) {
            listener.onClick(this, etCode.getText().toString().trim(), confirm);
        }
    }

    @Override
    public void show() {
        super.show();
        etCode.setText("");
    }

    /** Copies the texts into the views, once they exist. */
    private void updateViews() {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(titleText);
        tvMessage.setText(message);
        etCode.setHint(hint);
        if (confirmText != null) {
            tvConfirm.setText(confirmText);
        }
    }

    public VerifyCodeDialog setTitle(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public VerifyCodeDialog setMessage(String text) {
        message = text;
        updateViews();
        return this;
    }

    public VerifyCodeDialog setHint(String text) {
        hint = text;
        updateViews();
        return this;
    }

    public VerifyCodeDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public VerifyCodeDialog setListener(VerifyCodeListener listener) {
        this.listener = listener;
        return this;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

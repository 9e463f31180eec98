package shared.freight.core.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.my.freight.R;

import shared.freight.core.base.model.PayPwdInfo;

/**
 * Asks for the 6-digit pay password for an amount. The sixth digit hands the password to the
 * listener, which closes the dialog when it is done with it. "Forgot password" closes the dialog
 * and tells the listener; the close button (or back) cancels it. The field is empty on each show.
 */
public class PayPwdDialog extends Dialog {

    private static final int PASSWORD_LENGTH = 6;

    public interface PayPwdDialogListener {
        /** "Forgot password" was pressed; the dialog is already closed. */
        void onForgetPassword(Dialog dialog);

        /** All digits are in; info is always null. */
        void onPasswordInput(Dialog dialog, String password, PayPwdInfo info);

        /** The dialog was closed without a password; cancel is always true. */
        void onCheckChanged(Dialog dialog, boolean cancel);
    }

    private String titleText;
    private String amount;
    private PayPwdDialogListener listener;
    private TextView tvTitle, tvAmount;
    private EditText etPassword;

    public PayPwdDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plumb_dialog_pay_pwd);
        tvTitle = findViewById(R.id.plumb_tv_pay_title);
        tvAmount = findViewById(R.id.plumb_tv_pay_amount);
        etPassword = findViewById(R.id.plumb_et_pay_pwd);
        findViewById(R.id.plumb_tv_pay_close).setOnClickListener(v -> cancel());
        findViewById(R.id.plumb_tv_pay_forget).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onForgetPassword(this);
            }
        });
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCheckChanged(this, true);
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onPasswordInput(PayPwdDialog.this, s.toString(), null);
                }
            }
        });
        updateViews();
    }

    @Override
    public void show() {
        super.show();
        etPassword.setText("");
    }

    /** Copies the texts into the views, once they exist. */
    private void updateViews() {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(titleText);
        tvAmount.setText(amount == null ? "" : "¥" + amount);
    }

    public PayPwdDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public PayPwdDialog setAmount(String amount) {
        this.amount = amount;
        updateViews();
        return this;
    }

    public PayPwdDialog setListener(PayPwdDialogListener listener) {
        this.listener = listener;
        return this;
    }
}

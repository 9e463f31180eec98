package shared.freight.core.base.widget.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.freight.R;

import shared.freight.core.base.model.DataMap;

/**
 * Asks the carrier to confirm a payment a station requested (a push): shows the request's title
 * and content, takes the pay password and hands it to the listener with the request, which
 * closes the dialog once the payment went through. "设置支付密码" tells the listener; the close
 * button cancels.
 */
public class PayConfirmDialog extends Dialog {

    public interface PayConfirmListener {
        void onSetPayPassword(Dialog dialog);

        /** The pay password entered for the request shown. */
        void onConfirm(Dialog dialog, String password, Object request);
    }

    private PayConfirmListener listener;
    private DataMap<String, Object> data;
    private TextView tvTitle, tvContent;
    private EditText etPassword;

    public PayConfirmDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_dialog_pay_confirm);
        tvTitle = findViewById(R.id.fuel_tv_confirm_title);
        tvContent = findViewById(R.id.fuel_tv_confirm_content);
        etPassword = findViewById(R.id.fuel_et_confirm_pwd);
        findViewById(R.id.fuel_tv_confirm_close).setOnClickListener(v -> cancel());
        findViewById(R.id.fuel_tv_confirm_set_pwd).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSetPayPassword(this);
            }
        });
        findViewById(R.id.fuel_tv_confirm_pay).setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), "请输入支付密码", Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                listener.onConfirm(this, password, data);
            }
        });
    }

    public PayConfirmDialog setListener(PayConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the request (its "title" and "content") with an empty password field. */
    public void showFor(DataMap<String, Object> data) {
        this.data = data;
        show();
        tvTitle.setText(TextUtils.isEmpty(data.getAllString("title")) ? "付款确认" : data.getAllString("title"));
        tvContent.setText(data.getAllString("content"));
        etPassword.setText("");
    }
}

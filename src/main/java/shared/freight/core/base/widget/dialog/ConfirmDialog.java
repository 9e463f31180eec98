package shared.freight.core.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.freight.R;

/**
 * A dialog with a title, a message, and cancel and confirm buttons. Either button closes it and
 * tells the listener which one was pressed. The cancel button shows only once given a text; the
 * title hides while empty. setData keeps a value (such as the row acted on) for the listener.
 */
public class ConfirmDialog extends Dialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface ConfirmListener {
        void onResult(Dialog dialog, boolean confirm);
    }

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText = "确定";
    private ConfirmListener listener;
    private Object data;
    private TextView tvTitle, tvContent, tvCancel, tvConfirm;
    private View divider;

    public ConfirmDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_confirm);
        tvTitle = findViewById(R.id.base_tv_dialog_title);
        tvContent = findViewById(R.id.base_tv_dialog_content);
        tvCancel = findViewById(R.id.base_tv_dialog_cancel);
        tvConfirm = findViewById(R.id.base_tv_dialog_confirm);
        divider = findViewById(R.id.base_dialog_divider);
        tvCancel.setOnClickListener(v -> close(false));
        tvConfirm.setOnClickListener(v -> close(true));
        updateViews();
    }

    private void close(boolean confirm) {
        dismiss();
        if (listener != null) {
            listener.onResult(this, confirm);
        }
    }

    /** Copies the texts into the views, once they exist. */
    private void updateViews() {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(titleText);
        tvTitle.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        tvContent.setText(contentText);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        divider.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        tvConfirm.setText(confirmText);
    }

    public ConfirmDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog setOnConfirmListener(ConfirmListener listener) {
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

package shared.freight.core.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.my.freight.R;

/**
 * A dialog with a title, a message, a fixed "取消" button and a confirm button. Either button
 * closes it and tells the listener which one was pressed; setData keeps a value (such as the row
 * acted on) for the listener.
 */
public class ConfirmDialog2 extends Dialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface ConfirmDialogListener {
        void onResult(Dialog dialog, boolean confirm);
    }

    private String titleText;
    private String contentText;
    private String confirmText = "确定";
    private ConfirmDialogListener listener;
    private Object data;
    private TextView tvTitle, tvContent, tvConfirm;

    public ConfirmDialog2(Context context) {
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
        tvConfirm.setText(confirmText);
    }

    public ConfirmDialog2 setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog2 setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog2 setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public ConfirmDialog2 setOnConfirmListener(ConfirmDialogListener listener) {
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

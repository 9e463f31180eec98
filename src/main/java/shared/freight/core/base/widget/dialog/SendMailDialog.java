/*
 * A dialog that collects a start day, an end day and a mail address, and passes all three to a
 * listener. onCreate builds the views and wires four clicks. A tap on either day opens pickDay,
 * which writes the chosen date into that day's text view. Send checks start, then end, then mail,
 * and toasts only the first one that is empty. setListener must be called before Send is tapped,
 * or Send does nothing.
 */
package shared.freight.core.base.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.my.freight.R;
import com.my.freight.common.util.ToastUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for a statement's start and end days (picked from a calendar, as yyyy-MM-dd) and the mail
 * address to send it to. Send hands the three to the listener once none is empty; the dialog
 * stays open, so the caller dismisses it when the mail has gone.
 */
public class SendMailDialog extends Dialog {

    public interface SendMailListener {
        void onSend(Dialog dialog, String startTime, String endTime, String email);
    }

    /**
     * The DatePickerDialog is built on this activity, and the toasts use it.
     */
    private final Activity activity;
    private SendMailListener listener;
    /**
     * These fields are null until onCreate runs on the first show, so callers read them only after
     * show().
     */
    public TextView tvStart, tvEnd;
    public EditText etMail;

    public SendMailDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captain_dialog_send_mail);
        tvStart = findViewById(R.id.captain_tv_mail_start);
        tvEnd = findViewById(R.id.captain_tv_mail_end);
        etMail = findViewById(R.id.captain_et_mail);
        tvStart.setOnClickListener(v -> pickDay(tvStart));
        tvEnd.setOnClickListener(v -> pickDay(tvEnd));
        findViewById(R.id.captain_tv_mail_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.captain_tv_mail_send).setOnClickListener(v -> send());
    }

    private void pickDay(TextView target) {
        Calendar today = Calendar.getInstance();
        // The picker always opens on today, not on the date already in the view. It reports a
        // zero-based month, so month index 0 with day 5 is written as "-01-05".
        new DatePickerDialog(activity, (view, year, month, day) ->
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void send() {
        String start = tvStart.getText().toString();
        String end = tvEnd.getText().toString();
        // Only the mail is trimmed; the two dates come from the fixed picker format.
        String mail = etMail.getText().toString().trim();
        if (TextUtils.isEmpty(start)) {
            ToastUtils.showToast(activity, "请选择开始日期");
        } else if (TextUtils.isEmpty(end)) {
            ToastUtils.showToast(activity, "请选择结束日期");
        } else if (TextUtils.isEmpty(mail)) {
            ToastUtils.showToast(activity, "请输入邮箱地址");
        } else if (listener != null) {
            listener.onSend(this, start, end, mail);
        }
    }

    public void setListener(SendMailListener listener) {
        this.listener = listener;
    }
}

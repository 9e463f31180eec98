/*
 * Shows three rows, each a status text and a button, filled from values the caller sets through
 * chained setters, and onStart writes those values into the views each time the dialog is shown.
 * Pressing a row's button first dismisses the dialog and then asks the listener, when there is
 * one, to open the matching screen. The close button only dismisses.
 */
package app.qrdialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.my.freight.R;

/**
 * 认证提醒: where the driver stands with the identity card, the driving licence and the trucks,
 * each row with a button to the screen that completes it. A status is a record's signStatus (-2
 * rejected, -1 awaiting re-review, 0 awaiting review, 1 approved) or -3 when there is no record.
 */
public class DriverAuthDialog extends Dialog {

    /** Each opener is given the page it leads to (0 identity card, 1 driving licence, 0 trucks). */
    public interface DriverAuthListener {
        void openCarManage(int type);

        void openDriverAuthWithType(int type);

        void openDriverAuth(int type);
    }

    /**
     * Null leaves the row buttons closing the dialog and doing nothing more.
     */
    private DriverAuthListener listener;
    /**
     * Both start at -3, so a row whose status is never set reads as not certified.
     */
    private int identityStatus = -3;
    private int driverStatus = -3;
    /**
     * Zero shows 未添加 with the button 去添加; a count of 2, for example, shows 已添加2辆 with 查看.
     */
    private int truckCount;

    public DriverAuthDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_dialog_auth);
        findViewById(R.id.driver_tv_auth_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.driver_tv_auth_identity_go).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.openDriverAuth(0);
            }
        });
        findViewById(R.id.driver_tv_auth_driver_go).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.openDriverAuthWithType(1);
            }
        });
        findViewById(R.id.driver_tv_auth_truck_go).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.openCarManage(0);
            }
        });
    }

    @Override
    protected void onStart() {
        // The texts are written here rather than in onCreate, so setters called between shows take
        // effect on the next show. A setter called while the dialog is already showing changes
        // nothing on screen until the next show.
        super.onStart();
        showStatus(R.id.driver_tv_auth_identity, R.id.driver_tv_auth_identity_go, identityStatus);
        showStatus(R.id.driver_tv_auth_driver, R.id.driver_tv_auth_driver_go, driverStatus);
        ((TextView) findViewById(R.id.driver_tv_auth_truck)).setText(truckCount == 0 ? "未添加" : "已添加" + truckCount + "辆");
        ((TextView) findViewById(R.id.driver_tv_auth_truck_go)).setText(truckCount == 0 ? "去添加" : "查看");
    }

    /**
     * Only -3 and -2 change the button away from 查看. Every status outside -3..0, not just 1, falls
     * to the default and reads 已认证.
     */
    private void showStatus(int textId, int buttonId, int status) {
        String text;
        String button = "查看";
        switch (status) {
            case -3:
                text = "未认证";
                button = "去认证";
                break;
            case -2:
                text = "已驳回";
                button = "去修改";
                break;
            case -1:
                text = "待复审";
                break;
            case 0:
                text = "待审核";
                break;
            default:
                text = "已认证";
                break;
        }
        ((TextView) findViewById(textId)).setText(text);
        ((TextView) findViewById(buttonId)).setText(button);
    }

    public DriverAuthDialog setListener(DriverAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public DriverAuthDialog setIdentityStatus(int status) {
        identityStatus = status;
        return this;
    }

    public DriverAuthDialog setDriverStatus(int status) {
        driverStatus = status;
        return this;
    }

    public DriverAuthDialog setTruckCount(int count) {
        truckCount = count;
        return this;
    }
}

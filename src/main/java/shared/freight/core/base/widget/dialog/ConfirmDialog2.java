package shared.freight.core.base.widget.dialog;

import android.content.Context;

/**
 * A ConfirmDialog whose cancel button always shows "取消". Either button closes it and tells the
 * listener which one was pressed; setData keeps a value (such as the row acted on) for the
 * listener. The setters return ConfirmDialog2 so callers can chain them.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface ConfirmDialogListener extends ConfirmListener {
    }

    public ConfirmDialog2(Context context) {
        super(context);
        setCancelText("取消");
    }

    @Override
    public ConfirmDialog2 setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public ConfirmDialog2 setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public ConfirmDialog2 setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public ConfirmDialog2 setOnConfirmListener(ConfirmListener listener) {
        super.setOnConfirmListener(listener);
        return this;
    }
}

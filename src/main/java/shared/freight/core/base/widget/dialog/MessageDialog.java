package shared.freight.core.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A message with a title and cancel and confirm buttons: a ConfirmDialog under other setter
 * names. Either button closes the dialog and tells the listener which one was pressed.
 */
public class MessageDialog extends ConfirmDialog {

    /** confirm is true for the confirm button, false for cancel. */
    public interface MessageDialogListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public MessageDialog(Context context) {
        super(context);
        setCancelText("取消");
    }

    public MessageDialog setTitle(String text) {
        setTitleText(text);
        return this;
    }

    public MessageDialog setMessage(String text) {
        setContentText(text);
        return this;
    }

    @Override
    public MessageDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public MessageDialog setListener(MessageDialogListener listener) {
        setOnConfirmListener(listener::onClick);
        return this;
    }
}

package shared.freight.core.base.model.event;

/**
 * Posted on EventBus when the user must log in again: -996 not logged in, -998 logged in
 * elsewhere, -999 login expired or token unknown.
 */
public class LoginEvent {

    private final int code;
    private final String msg;

    public LoginEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

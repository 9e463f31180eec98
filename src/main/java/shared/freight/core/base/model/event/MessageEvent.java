package shared.freight.core.base.model.event;

/**
 * An app event on EventBus: a code naming what happened, and data for some codes.
 */
public class MessageEvent {

    private final int code;
    private final Object data;

    public MessageEvent(int code) {
        this(code, null);
    }

    public MessageEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}

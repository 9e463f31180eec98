/*
 * Holds one message of the message centre. The DataMap constructor fills only the id, title,
 * content and read state from a message-list record. Push time, user, type and push type are set
 * only through setters, and a default-constructed entity starts empty with isread false.
 */
package shared.freight.core.base.model;

/**
 * One message of the message centre: a record of the platform's message list (its MsgRecord
 * entity: msgId, title, content, isRead) or one PushService built from a push.
 */
public class MessageEntity {

    private Long id;
    private String title;
    private String content;
    private String detail;
    private boolean isread;
    private Long pushTime;
    private String userId;
    private int msgType;
    private String pushType;

    public MessageEntity() {
    }

    /** A record as the message list answers it. */
    public MessageEntity(DataMap<String, Object> record) {
        // id stays null when msgId is absent. A numeric msgId that arrives from JSON as a Double,
        // such as 12.0, becomes 12.
        id = record.get("msgId") == null ? null : record.getLong("msgId");
        title = record.getAllString("title");
        content = record.getAllString("content");
        // getInteger gives 0 when isRead is absent or not a number, so only a value of 1 (as 1.0
        // or "1") marks the message read.
        isread = record.getInteger("isRead") == 1;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public Long getPushTime() {
        return pushTime;
    }

    public void setPushTime(Long pushTime) {
        this.pushTime = pushTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}

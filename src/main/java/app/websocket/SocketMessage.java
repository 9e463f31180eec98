/*
 * A Serializable envelope for the WebSocket link. It carries message type and format codes, a text
 * body, a business code and a client type, plus a recipient block (MessageHead) and a sender block
 * (SendUser). WebSocketManager fills one for each heartbeat and serializes it with Gson. Gson
 * reads the fields directly, so the field names here become the JSON keys, and renaming a field
 * changes what is sent.
 */
package app.websocket;

import java.io.Serializable;

public class SocketMessage implements Serializable {
    private SendUser sendUser;
    /**
     * Two accessor pairs, getHead/setHead and getTarget/setTarget, read and write this one
     * reference, so a value set through either pair is seen by both.
     */
    private MessageHead target;

    private int msgType;//消息类型
    private int contextType;//消息格式
    private String context;//具体消息
    private String businessTypeCode;//业务标识码
    /**
     * Its only accessor in this class is setClientTypeId at the end; the value reaches the JSON
     * through Gson's field serialization.
     */
    private String clientTypeId;//客户端类型Id


    public SendUser getSendUser() {
        return sendUser;
    }

    public void setSendUser(SendUser sendUser) {
        this.sendUser = sendUser;
    }

    public String getBusinessTypeCode() {
        return businessTypeCode;
    }

    public void setBusinessTypeCode(String businessTypeCode) {
        this.businessTypeCode = businessTypeCode;
    }


    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getContextType() {
        return contextType;
    }

    public void setContextType(int contextType) {
        this.contextType = contextType;
    }

    public MessageHead getHead() {
        return target;
    }

    public void setHead(MessageHead target) {
        this.target = target;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MessageHead getTarget() {
        return target;
    }

    public void setTarget(MessageHead target) {
        this.target = target;
    }

    /**
     * The recipient block. Its accessors store nulls as they are, and Gson leaves null fields out
     * by default, so an unset field is missing from the JSON rather than sent empty.
     */
    public static class MessageHead implements Serializable {
        private String userId;//接收用户Id
        private String roleId;//接收角色Id
        private String groupId;//接收组Id
        private String token;//用户标识token
        private String clientTypeId;//客户端类型Id

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getClientTypeId() {
            return clientTypeId;
        }

        public void setClientTypeId(String clientTypeId) {
            this.clientTypeId = clientTypeId;
        }
    }

    /**
     * The sender block. Every getter and setter here turns null into "", so getters never return
     * null. A field that no setter has touched is still null, though, and because Gson reads
     * fields directly it is omitted from the JSON until a setter runs.
     */
    public static class SendUser implements Serializable {

        private String roleId;//登录用户RoleId
        private String groupId;//登录用户GroupId
        private String token;//用户标识Token
        private String clientTypeId;//客户端类型Id

        public String getRoleId() {
            return roleId==null?"":roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId == null ? "" : roleId;
        }

        public String getGroupId() {
            return groupId==null?"":groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId == null ? "" : groupId;
        }

        public String getToken() {
            return token==null?"":token;
        }

        public void setToken(String token) {
            this.token = token == null ? "" : token;
        }

        public String getClientTypeId() {
            return clientTypeId==null?"":clientTypeId;
        }

        public void setClientTypeId(String clientTypeId) {
            this.clientTypeId = clientTypeId == null ? "" : clientTypeId;
        }
    }

    public void setClientTypeId(String clientTypeId) {
        // setClientTypeId("4") stores "4", while null or "" store "", so this field holds null
        // only if the setter was never called.
        this.clientTypeId = (clientTypeId == null || clientTypeId.equals("")) ? "" : clientTypeId;
    }
}

/*
 * Fields are public and filled by Gson from the answer's keys of the same names; a missing key
 * leaves 0, false or null.
 */
package shared.freight.core.base.net.response;

/**
 * The server's answer: {"code":1,"msg":"...","status":true,"data":...}; code 1 is success.
 */
public class ApiResponse<T> {

    public int code;
    public String msg;
    public boolean status;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}

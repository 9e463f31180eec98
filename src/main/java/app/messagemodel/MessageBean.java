/*
 * Holds one message category for display: a title, the latest message text, a grouping key called
 * big type, an icon resource id, an unread count and a time string.
 */
package app.messagemodel;

import java.io.Serializable;

public class MessageBean implements Serializable {

  /**
   * Not set by the constructor, so it stays null until setTime is called.
   */
  private  String Time;
  /**
   * Starts at 0, which MessageTypeAdapter treats as having no unread badge.
   */
  private  int unReadNum;
    private   String mMessageTitle;
    private  String mBigType;
    private  int mImageId;
    private   String mMessage;
    /**
     * Argument order is big type, title, message, image. imageId is used by MessageTypeAdapter as a
     * drawable resource id.
     */
    public MessageBean(String bigType, String messageTitle, String message,int imageId) {
        this.mMessageTitle = messageTitle;
        this.mBigType = bigType;
        this.mImageId = imageId;
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getMessageTitle() {
        return mMessageTitle;
    }

    public String getTime() {
        return Time;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    /**
     * Passed as the first argument of onTypeSelected when this category's row is clicked.
     */
    public String getmBigType() {
        return mBigType;
    }

    public int getmImageId() {
        return mImageId;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setmBigType(String mBigType) {
        this.mBigType = mBigType;
    }

    public void setmImageId(int mImageId) {
        this.mImageId = mImageId;
    }

    public void setmMessageTitle(String messageTitle) {
        this.mMessageTitle = messageTitle;
    }
}

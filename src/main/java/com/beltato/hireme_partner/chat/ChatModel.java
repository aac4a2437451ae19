/*
 * Holds one chat message. The first six fields mirror the stored message, and chatId, time and
 * viewType are filled in by the screen. The public no-argument constructor and setters let the
 * object be filled field by field, and ChatListAdapter reads type, img_url, text, time and
 * viewType to draw a row.
 */
package com.beltato.hireme_partner.chat;

/**
 * One chat message as stored under Chats/&lt;job id&gt;&lt;fire id&gt;/&lt;key&gt; in the database, plus the
 * values the screen adds (chatId = the key, time = formatted timeStamp, viewType 0 own / 1 other).
 */
public class ChatModel {
    private String text;
    private String from;
    private String type;
    private String img_url;
    private boolean is_read;
    private long timeStamp;

    /**
     * Screen-only values. They are not part of the stored message fields above.
     */
    private String chatId;
    private String time;
    /**
     * Defaults to 0, so a model whose viewType is never set is drawn as an own message.
     */
    private int viewType;

    public ChatModel() {
    }

    /** Stored message type for sendMessage's type: 1 text, 2 image, 3 quotation. */
    public static String getTypeName(int type) {
        // Any value other than 2 or 3, including 0 or a negative number, yields "text".
        // ChatListAdapter draws a message as an image only when its type is "image".
        switch (type) {
            case 2:
                return "image";
            case 3:
                return "quotation";
            default:
                return "text";
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}

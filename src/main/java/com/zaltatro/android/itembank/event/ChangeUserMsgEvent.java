package com.zaltatro.android.itembank.event;

/**
 * type names the changed field (1 name, 2 email, 3 phone, 4 QQ, 5 ID card, 6 address), content its new
 * value.
 */
public class ChangeUserMsgEvent {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

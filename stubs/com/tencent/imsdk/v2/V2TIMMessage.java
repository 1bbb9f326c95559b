// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): one message, a text or custom (bytes) element,
// with its sender and group. The factories stand for the SDK's message manager creating and the IM
// server delivering a message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private int elemType;
    private V2TIMTextElem textElem;
    private V2TIMCustomElem customElem;
    private String sender;
    private String groupID;

    public static V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public static V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem(data);
        return m;
    }

    /** The message as delivered: from sender, in group groupID (null: a C2C message). */
    public V2TIMMessage deliver(String sender, String groupID) {
        this.sender = sender;
        this.groupID = groupID;
        return this;
    }

    public int getElemType() { return elemType; }

    public V2TIMTextElem getTextElem() { return textElem; }

    public V2TIMCustomElem getCustomElem() { return customElem; }

    public String getSender() { return sender; }

    public String getGroupID() { return groupID; }
}

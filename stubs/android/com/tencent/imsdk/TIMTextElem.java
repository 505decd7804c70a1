// Stand-in for Tencent IM SDK's TIMTextElem (the IM service is not available here).
package com.tencent.imsdk;

/** The text part of a message. */
public class TIMTextElem extends TIMElem {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}

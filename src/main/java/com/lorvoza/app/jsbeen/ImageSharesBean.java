/*
 * SharesBean subclass carrying an ImageContent payload; it is Serializable through SharesBean.
 */
package com.lorvoza.app.jsbeen;

public class ImageSharesBean extends SharesBean {
    private ImageContent content;

    public ImageContent getContent() {
        return content;
    }

    public void setContent(ImageContent content) {
        this.content = content;
    }
}

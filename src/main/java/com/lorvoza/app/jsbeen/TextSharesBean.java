/*
 * Extends SharesBean with a content field whose nested TextContent carries only a title string.
 */
package com.lorvoza.app.jsbeen;

public class TextSharesBean extends SharesBean {

    private TextContent content;

    public TextContent getContent() {
        return content;
    }

    public static class TextContent {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}

/*
 * Holds one game notice's title, link and content as immutable strings, set once by the
 * constructor.
 */
package com.ixtalor.sdk.data.model;

public class GameNotice {
    private final String title;
    private final String href;
    private final String content;

    public GameNotice(String title, String href, String content) {
        this.title = title;
        this.href = href;
        this.content = content;
    }

    public String getTitle() { return title; }
    public String getHref() { return href; }
    public String getContent() { return content; }
}

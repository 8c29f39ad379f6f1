/*
 * Serializable bean that carries the parts of a share as plain strings: title, URL, language
 * titles, body content and subject. Each field has its own getter and setter, and the class has no
 * logic beyond storing them.
 */
package com.ralnofen.common.helper.share;

import java.io.Serializable;

public class ShareContent implements Serializable {
    /**
     * Changing this value stops instances serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String shareUrl;
    private String langTitles;
    private String content;
    private String subject;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getLangTitles() {
        return langTitles;
    }

    public void setLangTitles(String langTitles) {
        this.langTitles = langTitles;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

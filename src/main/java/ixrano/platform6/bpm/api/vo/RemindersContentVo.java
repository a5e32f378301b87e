/*
 * Holds a reminder's title and content as two strings with plain getters and setters; both start
 * null and are stored exactly as given, with no length or empty check.
 */
package ixrano.platform6.bpm.api.vo;

import java.io.Serializable;

/**
 * Title and content of a reminder (press-to-do) message.
 */
public class RemindersContentVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public RemindersContentVo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

package ixrano.platform6.bpm.web.vo;

import java.io.Serializable;

/**
 * One entry of a selection list: shown text and submitted value.
 */
public class OptionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String value;

    public OptionVo() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

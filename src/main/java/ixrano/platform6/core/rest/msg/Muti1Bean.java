package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * POST body of a REST method that takes one argument, dto1.
 */
public class Muti1Bean<T1> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T1 dto1;

    public T1 getDto1() {
        return dto1;
    }

    public void setDto1(T1 dto1) {
        this.dto1 = dto1;
    }
}

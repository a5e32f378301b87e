package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * POST body of a REST method that takes 3 arguments: dto1 … dto3, in that order.
 */
public class Muti3Bean<T1, T2, T3> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T1 dto1;

    private T2 dto2;

    private T3 dto3;

    public T1 getDto1() {
        return dto1;
    }

    public void setDto1(T1 dto1) {
        this.dto1 = dto1;
    }

    public T2 getDto2() {
        return dto2;
    }

    public void setDto2(T2 dto2) {
        this.dto2 = dto2;
    }

    public T3 getDto3() {
        return dto3;
    }

    public void setDto3(T3 dto3) {
        this.dto3 = dto3;
    }
}

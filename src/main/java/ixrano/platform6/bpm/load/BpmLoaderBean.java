package ixrano.platform6.bpm.load;

/**
 * Holder of a cached value that may be absent; a Guava LoadingCache can't hold null itself.
 */
public class BpmLoaderBean<T> {

    private final T content;

    public BpmLoaderBean(T content) {
        this.content = content;
    }

    /** the held value, null when there was none */
    public T getContent() {
        return content;
    }
}

package ixrano.platform6.core.mybatis.pagehelper;

import ixrano.platform6.core.rest.msg.PageParameter;

import com.github.pagehelper.page.PageMethod;

/**
 * Pages the next MyBatis query run on the current thread. The pagehelper interceptor (a plugin
 * of the sqlSessionFactory) adds the count query and the dialect's limit to that query, and
 * returns this program's {@link Page} with the rows, the total and the page numbers.
 */
public final class PageHelper {

    private PageHelper() {
    }

    /**
     * Asks for page {@code getPageNum()} (1-based; below 1 means 1) of {@code getPageSize()}
     * rows; a null parameter or a page size of 0 or less asks for all rows, still counted.
     */
    public static void startPage(PageParameter pageParameter) {
        Page<Object> page;
        if (pageParameter == null || pageParameter.getPageSize() <= 0) {
            page = new Page<Object>(1, 0);
        } else {
            page = new Page<Object>(Math.max(pageParameter.getPageNum(), 1), pageParameter.getPageSize());
        }
        page.setPageSizeZero(Boolean.TRUE);
        LocalPage.set(page);
    }

    /** Access to pagehelper's thread-bound page. */
    private static final class LocalPage extends PageMethod {

        static void set(com.github.pagehelper.Page<?> page) {
            setLocalPage(page);
        }
    }
}

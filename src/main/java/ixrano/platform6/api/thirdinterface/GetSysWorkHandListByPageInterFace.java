package ixrano.platform6.api.thirdinterface;

/**
 * Extension point: gives the text shown beside a work hand-over in the paged work hand-over list.
 */
public interface GetSysWorkHandListByPageInterFace {

    String execute(String workHandId);
}

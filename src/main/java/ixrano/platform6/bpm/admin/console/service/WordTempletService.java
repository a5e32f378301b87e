package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;

import java.util.Map;

/**
 * 文档模板接口
 *
 */
public interface WordTempletService {
    /**
     * @param pageParams 页数参数
     * @param params     查询参数
     * @return Map<String, Object>
     * @throws Exception
     */
    Map<String, Object> getWordTempletListByPage(Map<String, Object> pageParams, Map<String, Object> params)
            throws Exception;

    /**
     * @param id id
     * @return SysWordTemplet
     * @throws Exception
     */
    SysWordTemplet getWordTemplet(String id) throws Exception;

    /**
     * @param wordTemplet wordTemplet
     * @throws Exception
     */
    void insertWordTemplet(SysWordTemplet wordTemplet) throws Exception;

    /**
     * @param wordTemplet wordTemplet
     * @throws Exception
     */
    void updateWordTemplet(SysWordTemplet wordTemplet) throws Exception;

    /**
     * @param id id
     * @throws Exception
     */
    void deleteWordTemplet(String id) throws Exception;

    /**
     * @param pageParams 参数
     * @param params     查询参数
     * @return 翻页后的图章信息
     * @throws Exception
     */
    Map<String, Object> getWordSealListByPage(Map<String, Object> pageParams, Map<String, Object> params)
            throws Exception;

    /**
     * @param id id
     * @return 图章信息po
     * @throws Exception
     */
    SysWordSeal getWordSeal(String id) throws Exception;

    /**
     * @param wordSeal wordSeal
     * @throws Exception
     */
    void insertWordSeal(SysWordSeal wordSeal) throws Exception;

    /**
     * @param wordSeal wordSeal
     * @throws Exception
     */
    void updateWordSeal(SysWordSeal wordSeal) throws Exception;

    /**
     * @param id id
     * @throws Exception
     */
    void deleteWordSeal(String id) throws Exception;
}

/*
 * Provides create, read, update and delete operations on BpmExtContactsDTO records by delegating
 * to BpmExtContactsDao, and rethrows DAO failures as DaoException with the original message and
 * cause. Inserts stamp a fresh id from ComUtil and system properties through PojoUtil before
 * persisting, then write a SysLogUtil insert entry. Both update methods go through getUpdateDto,
 * which reloads the stored record, logs it against the incoming one and hands the loaded instance
 * to the DAO. Single deletes log the stored record before removal, while the list delete calls the
 * DAO alone.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.bpmreform.dao.BpmExtContactsDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtContactsDTO;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 *
 * 流程联系单
 */
@Service
public class BpmExtContactsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(BpmExtContactsService.class);

    @Autowired
    private BpmExtContactsDao bpmExtContactsDao;

    public List<BpmExtContactsDTO> searchBpmExtContacts(BpmExtContactsDTO dto){
        try {
            return bpmExtContactsDao.searchBpmExtContacts(dto);
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }

    }

    /**
    * 根据主键获得流程联系单服务
    *@param id 流程联系单主键ID
    *@return BpmExtContactsDTO对象
    */
    public BpmExtContactsDTO queryBpmExtContactsByPrimaryKey(String id) {
        BpmExtContactsDTO bpmExtContactsDTO = null;
        try {
            bpmExtContactsDTO = bpmExtContactsDao.findBpmExtContactsById(id);
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
        return bpmExtContactsDTO;
    }

    /**
    * 插入流程联系单服务
    *@param bpmExtContactsDTO 流程联系单
    */
    public String insertBpmExtContacts(BpmExtContactsDTO bpmExtContactsDTO) {
        try {
            // Any id already on the DTO is overwritten, and this same generated id is what the
            // method returns.
            bpmExtContactsDTO.setId(ComUtil.getId());
            PojoUtil.setSysProperties(bpmExtContactsDTO, PlatformConstant.OpType.insert);
            bpmExtContactsDao.insertBpmExtContacts(bpmExtContactsDTO);
            // Logging follows the insert, so a failed insert leaves no log entry.
            SysLogUtil.log4Insert(bpmExtContactsDTO);
            return bpmExtContactsDTO.getId();
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
    * 批量插入流程联系单服务
    *@param dtoList 流程联系单dto集合
    */
    public int insertBpmExtContactsList(List<BpmExtContactsDTO> dtoList) {
        List<BpmExtContactsDTO> beanList = new ArrayList<BpmExtContactsDTO>();
        for (BpmExtContactsDTO bpmExtContactsDTO : dtoList) {
            // Ids, system properties and log entries are applied item by item before the single
            // batch call and outside the try block, so exceptions raised here reach the caller
            // unwrapped, and log entries exist even if the batch insert then fails.
            bpmExtContactsDTO.setId(ComUtil.getId());
            PojoUtil.setSysProperties(bpmExtContactsDTO, PlatformConstant.OpType.insert);
            SysLogUtil.log4Insert(bpmExtContactsDTO);
            beanList.add(bpmExtContactsDTO);
        }
        try {
            return bpmExtContactsDao.insertBpmExtContactsList(beanList);
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
    }


    /**
    *
    * 根据主键更新所有字段
    */
    public int updateBpmExtContacts(BpmExtContactsDTO bpmExtContactsDTO) {
        int ret=0;
        try {
            // A missing record makes getUpdateDto throw DaoException inside this try, so it is
            // wrapped again with the same message; an update that touches zero rows is likewise
            // turned into a DaoException.
            ret = bpmExtContactsDao.updateBpmExtContactsAll(getUpdateDto(bpmExtContactsDTO));
            if (ret == 0) {
                throw new Exception("数据失效，请重新更新");
            }
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
        return ret;
    }

    /**
    *
    * 根据主键更新非null字段
    */
    public int updateBpmExtContactsSensitive(BpmExtContactsDTO bpmExtContactsDTO) {
        try {
            int count = bpmExtContactsDao.updateBpmExtContactsSensitive(getUpdateDto(bpmExtContactsDTO));
            if (count == 0) {
                throw new Exception("数据失效，请重新更新");
            }
            return count;
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    private BpmExtContactsDTO getUpdateDto(BpmExtContactsDTO bpmExtContactsDTO) {
        // The stored record is logged against the incoming one before system properties are
        // stamped, and the loaded instance, not the caller's object, is what gets returned and
        // saved.
        BpmExtContactsDTO oldDTO = findById(bpmExtContactsDTO.getId());
        if (oldDTO == null) {
            throw new DaoException("数据不存在");
        }
        SysLogUtil.log4Update(bpmExtContactsDTO, oldDTO);
        PojoUtil.setSysProperties(bpmExtContactsDTO, PlatformConstant.OpType.update);
        PojoUtil.copyProperties(oldDTO, bpmExtContactsDTO, true);
        return oldDTO;
    }

     /**
    * 根据主键删除流程联系单服务
    *@param id主键ID
    *@return 返回更新行数
    */
    public int deleteBpmExtContactsById(String id) {
        // StringUtils.isEmpty rejects both null and the empty string before any lookup.
        if (StringUtils.isEmpty(id)) {
            throw new DaoException("删除失败！传入的参数主键为null");
        }
        try {
            BpmExtContactsDTO bpmExtContactsDTO = findById(id);
            // With no stored record the log step is skipped but the delete still runs and returns
            // the DAO's row count, which may be zero.
            if(bpmExtContactsDTO!=null){
                SysLogUtil.log4Delete(bpmExtContactsDTO);
            }
            return  bpmExtContactsDao.deleteBpmExtContactsById(id);
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
    *
    * 根据主键数组批量删除记录
    *@param ids 主键数组
    *@return 返回更新行数
    */
    public int deleteBpmExtContactsByIds(String[] ids) {
        int result=0;
        // The result counts ids processed, not rows deleted, and each id goes through the single
        // delete; for ids {"a", "", "b"}, "a" is deleted, the empty id throws DaoException, and
        // "b" is never attempted.
        for (String id : ids){
            deleteBpmExtContactsById(id);
            result++;
        }
        return result;
    }


    /**
    *
    * 根据主键列表批量删除流程联系单
    *@param idList 主键列表
    *@return 返回更新行数
    */
    public int deleteBpmExtContactsList(List<String> idList) {
        try {
            // Unlike the single delete, no empty-id check or per-record log entry happens here.
            return bpmExtContactsDao.deleteBpmExtContactsList(idList);
        } catch (Exception e) {
            throw new DaoException(e.getMessage(), e);
        }
    }

    private BpmExtContactsDTO findById(String id) {
        return bpmExtContactsDao.findBpmExtContactsById(id);
    }
}

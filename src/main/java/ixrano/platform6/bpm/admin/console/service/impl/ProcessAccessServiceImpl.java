/*
 * Lists, adds and deletes BpmAccess records through the shared Hibernate DAO. Each record ties a
 * deployment to a target given by a one-letter type and an id. The paged listing builds an HQL
 * string from the request map and runs it through findByHQLForPage. It then fills each record's
 * display name from the organisation adapter and returns a map with "total" and "dataList".
 * Inserts take their key from ComUtil.getId, and deletes work on one key or on every record of a
 * deployment.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessAccessService;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessAccessServiceImpl implements ProcessAccessService {

  @Autowired(required = true)
  private CommonHibernateDao2 commonHibernateDao;

  @Autowired
  private ProcessEngineImpl processEngine;

  @Autowired
  private OrganAdapter organAdapter;

  // 去除引号与反斜杠，防止拼接的查询语句被注入
  private static String stripQuotes(String value) {
    // The regex class matches each single quote and each backslash and removes all of them, so
    // "a'b\c" becomes "abc"; null passes through unchanged so callers keep their own null checks.
    return value == null ? null : value.replaceAll("['\\\\]", "");
  }

  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Map<String, Object> getBpmAccessListByPage(Paging<BpmAccess> page, Map<String, String> parameter) throws Exception {
    // A null map is treated like an empty one, so both filters then start as null.
    if (null == parameter) parameter = new HashMap<String, String>();
    String deployment = stripQuotes(parameter.get("deployment"));
    String targetType = stripQuotes(parameter.get("targetType"));

    // A missing or empty deployment is not dropped from the query; a fixed literal is compared
    // instead, so only rows whose deployment_ equals that literal can match.
    if (null == deployment || deployment.equals("")) deployment = "xxxxxxxx";

    StringBuffer sb = new StringBuffer();
    sb.append("from BpmAccess t where  t.deployment_='" + deployment + "' and t.targettype_='" + targetType + "'");

    Paging<BpmAccess> paging = this.commonHibernateDao.findByHQLForPage(page, sb.toString());
    Map<String, Object> retMap = new HashMap<String, Object>();
    List<BpmAccess> resultList = new ArrayList<BpmAccess>();

    if (paging != null && paging.getTotalCount() > 0) {

      for (BpmAccess access : (List<BpmAccess>) paging.getResult()) {
        try {
          // The type letter picks the lookup: U user, D dept, R role, G group, P position; any
          // other letter, or a null or empty id, leaves targetName unset, but the record is still
          // listed.
          String _targetType = access.getTargettype_();
          String _targetId = access.getTargetid_();
          if (_targetType != null && _targetType.equals("U") && _targetId != null && !_targetId.equals("")) {
            User user = organAdapter.getUserById(_targetId);
            if (user != null) access.setTargetName(user.getName());
          } else if (_targetType != null && _targetType.equals("D") && _targetId != null && !_targetId.equals("")) {
            Dept dept = organAdapter.getDeptById(_targetId);
            if (dept != null) access.setTargetName(dept.getName());
          } else if (_targetType != null && _targetType.equals("R") && _targetId != null && !_targetId.equals("")) {
            Role role = organAdapter.getRoleById(_targetId);
            if (role != null) access.setTargetName(role.getName());
          } else if (_targetType != null && _targetType.equals("G") && _targetId != null && !_targetId.equals("")) {
            Group group = organAdapter.getGroupById(_targetId);
            if (group != null) access.setTargetName(group.getName());
          } else if (_targetType != null && _targetType.equals("P") && _targetId != null && !_targetId.equals("")) {
            Position position = organAdapter.getPositionById(_targetId);
            if (position != null) access.setTargetName(position.getName());
          }

          // The add sits inside the try, so a record whose lookup throws is printed and left out
          // of dataList while total still reports the DAO's count.
          resultList.add(access);

        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      retMap.put("total", paging.getTotalCount());
      retMap.put("dataList", resultList);
    } else {
      // With no match, dataList is null rather than an empty list, so callers must check for null.
      retMap.put("total", 0);
      retMap.put("dataList", null);
    }
    return retMap;
  }


  @Override
  public String insertBpmAccess(BpmAccess bpmAccess) throws Exception {
    // The new key replaces any dbid_ the caller set, and it is returned so the caller can refer to
    // the saved row.
    String dbId = ComUtil.getId();
    bpmAccess.setDbid_(dbId);
    this.commonHibernateDao.save(bpmAccess);
    return dbId;
  }


  @Override
  public boolean deleteBpmAccessById(String dbId) throws Exception {
    // Null or empty ids return false without a database call; otherwise the row is loaded by key,
    // deleted, and true is returned.
    if (null == dbId || dbId.equals("")) return false;
    BpmAccess exception = (BpmAccess)commonHibernateDao.get(BpmAccess.class, dbId);
    this.commonHibernateDao.delete(exception);
    return true;
  }

  @Override
  public boolean deleteBpmAccessByDeployId(String deployId) throws Exception {
    // isBlank also rejects ids made only of whitespace.
    if (StringUtils.isBlank(deployId)) {
      return false;
    }
    String hql = "from BpmAccess where DEPLOYMENT_='" + stripQuotes(deployId) + "'";
    List<BpmAccess> list = commonHibernateDao.find(hql);
    if (CollectionUtils.isNotEmpty(list)) {
      this.commonHibernateDao.deleteAll(list);
    }
    // True is returned whether or not any row matched, so it only reports that the id was usable.
    return true;
  }
}

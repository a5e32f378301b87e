/*
 * Copies one process definition's deployment and related configuration rows from the default data
 * source into a target data source chosen by id. syncData resolves the definition and runs the
 * steps in a fixed order. Each step reads from the default source first, calls Dbs.setDbType so
 * that later DAO and JdbcTemplate calls reach the target, writes there, and then calls Dbs.clear
 * so that the next step reads from the default again. Rows are written in two ways: the target's
 * matching rows are deleted and the source rows saved, or each row is saved when its id is absent
 * and updated when it is present.
 */
package ixrano.platform6.bpm.sync.util;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.ext.domain.BpmDeployprop;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.core.dao.dynamicdatasource.Dbs;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class BpmSyncUtils {

  @Resource
  private ProcessEngine processEngine;

  @Resource
  private JdbcTemplate jdbcTemplate;

  /**
   * Used for both reads and writes; which database a call reaches depends on the Dbs selection at
   * the time of the call.
   */
  @Resource
  private CommonHibernateDao2 commonHibernateDao;

  /**
   * The definition is looked up on the default source; its deployment id keys the deployment
   * steps, its key keys the catalog step, and its own id keys the form, task and idea-style steps.
   */
  public void syncData(String datasource_id, Map<String, String> syncData) {
    // 获取流程定义id
    String processDefinitionId = syncData.get("bpmId");
    ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionById(processDefinitionId);
    String deploymentId = processDefinition.getDeploymentId();
    String processKey = processDefinition.getKey();
    // An exception from any step stops the remaining steps, and the finally block still resets the
    // selection.
    try {
      syncBpmAccess(datasource_id, deploymentId);
      syncBpmCatalog(datasource_id, processKey);
      syncDeployment(datasource_id, deploymentId);
      syncDeploymentLob(datasource_id, deploymentId);
      syncDeploymentProp(datasource_id, deploymentId);
      syncBpmFormSecurity(datasource_id, processDefinitionId);
      syncBpmTaskAttribute(datasource_id, processDefinitionId);
      syncBpmIdeaStyle(datasource_id, processDefinitionId);
    } finally {
      // a failed step leaves the target selected; the thread goes back to the default one
      Dbs.clear();
    }
  }

  /***
   * 同步BpmAccess数据
   * @param datasource_id
   * @param deploymentId
   */
  private void syncBpmAccess(String datasource_id, String deploymentId) {
    // 查询BpmAccess的集合
    List<BpmAccess> bpmAccessList = commonHibernateDao.find("from BpmAccess t where t.deployment_ = ?", deploymentId);
    // 查询需要替换的BpmAccess的集合
    Dbs.setDbType(datasource_id);
    // This query runs after the switch, so it lists the target's rows for the same deployment;
    // they are deleted first, so target rows missing from the source do not survive.
    List<BpmAccess> bpmAccessList_old = commonHibernateDao.find("from BpmAccess t where t.deployment_ = ?", deploymentId);
    // 删除老的BpmAccess的集合
    for (BpmAccess bpmAccess : bpmAccessList_old) {
      commonHibernateDao.delete(bpmAccess);
    }
    // 保存新的BpmAccess的集合
    for (BpmAccess bpmAccess : bpmAccessList) {
      commonHibernateDao.save(bpmAccess);
    }
    // The reset matters here because the next step reads its source rows before switching and
    // would otherwise read from the target.
    Dbs.clear();
  }

  /***
   * 同步BpmCatalog和BpmCatalogProcessRelation数据
   * @param datasource_id
   * @param processKey
   */
  private void syncBpmCatalog(String datasource_id, String processKey) {
    try {
      // 取得BpmCatalogProcessRelation数据
      List<BpmCatalogProcessRelation> fromCatalogRelationList = commonHibernateDao.find(
          "from BpmCatalogProcessRelation t where t.bpm_process_key_ = ?", processKey);

      // When no relation rows exist for this process key, nothing is written and the data source
      // is never switched.
      if (fromCatalogRelationList == null || (fromCatalogRelationList != null && fromCatalogRelationList.size() <= 0)) {
        return;
      }

      // BpmCatalog数据
      List<BpmCatalog> fromBpmCatalogList = new ArrayList<>();

      // 循环bpmCatalogProcessRelation遍历BpmCatalog
      for (BpmCatalogProcessRelation bpmCatalogProcessRelation : fromCatalogRelationList) {

        // Each catalog is loaded and linked to its ancestors while still on the source, because
        // insertParentCatalog later runs on the target and can reach the source parents only
        // through these links.
        BpmCatalog fromBpmCatalog = (BpmCatalog) commonHibernateDao.get(BpmCatalog.class,
            bpmCatalogProcessRelation.getBussiness_catalog_dbid_());

        // 取得BpmCatalog,并取得父节点数据
        getPraentCatalog(fromBpmCatalog);
        fromBpmCatalogList.add(fromBpmCatalog);
      }
      Dbs.setDbType(datasource_id);

      // step3改写BpmCatalogProcessRelation数据
      for (BpmCatalogProcessRelation bpmCatalogProcessRelation : fromCatalogRelationList) {
        // Relations are matched by dbid: a relation is saved when the target lacks that id and is
        // otherwise overwritten with the source values.
        BpmCatalogProcessRelation toBpmCatalogProcessRelation = (BpmCatalogProcessRelation) commonHibernateDao.get(BpmCatalogProcessRelation.class, bpmCatalogProcessRelation.getDbid_());
        if (toBpmCatalogProcessRelation == null) {
          commonHibernateDao.save(bpmCatalogProcessRelation);
        } else {
          commonHibernateDao.update(bpmCatalogProcessRelation);
        }
      }

      // step4改写BpmCatalog
      for (BpmCatalog fromBpmCatalog : fromBpmCatalogList) {
        BpmCatalog toBpmCatalog = (BpmCatalog) commonHibernateDao.get(BpmCatalog.class,
            fromBpmCatalog.getDbid());
        // Only a catalog that is new to the target gets its missing ancestors inserted; an
        // existing catalog is updated without checking its parents.
        if (toBpmCatalog == null) {
          commonHibernateDao.save(fromBpmCatalog);
          insertParentCatalog(fromBpmCatalog);
        } else {
          commonHibernateDao.update(fromBpmCatalog);
        }
      }
      Dbs.clear();
    } catch (Exception e) {
      // Any failure is printed and rethrown unchecked, which stops syncData's remaining steps.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /***
   * 取得父节点数据
   * @param bpmCatalog
   */
  private void getPraentCatalog(BpmCatalog bpmCatalog) {
    // Walks up by parentId on the source, linking each parent found to its child, and stops at the
    // first id that has no row. For example, C with parent B, whose parent A has no stored parent,
    // gives C→B→A and then stops.
    BpmCatalog parentBpmCatalog = (BpmCatalog) commonHibernateDao.get(BpmCatalog.class,
        bpmCatalog.getParentId());
    if (parentBpmCatalog == null) {
      return;
    }
    bpmCatalog.setParentBpmCatalog(parentBpmCatalog);
    getPraentCatalog(parentBpmCatalog);
  }

  /***
   * 如果父节点在目标数据库不存在，则插入父节点
   * @param catalog
   * @throws Exception
   */
  private void insertParentCatalog(BpmCatalog catalog) throws Exception {
    // Runs on the target. A parent is saved only when the target has no row with that id and the
    // source chain holds one, and the same check then repeats one level up, so insertion stops at
    // the first ancestor already present.
    BpmCatalog parentBpmCatalog = (BpmCatalog) commonHibernateDao.get(BpmCatalog.class,
        catalog.getParentId());
    BpmCatalog sourceParentCatalog = catalog.getParentBpmCatalog();
    if (parentBpmCatalog == null && sourceParentCatalog != null) {
      commonHibernateDao.save(sourceParentCatalog);
      insertParentCatalog(sourceParentCatalog);
    } 
  }

  /**
   * 读取DeploymentImpl数据，比较本地数据库同步数据
   *
   */
  public void syncDeployment(String datasource_id, String deploymentId) {
    // The deployment is read from the source before switching; the target copy is then saved if
    // its id is absent or overwritten if present.
    DeploymentImpl fromDeploymentImpl = (DeploymentImpl) commonHibernateDao.get(DeploymentImpl.class, deploymentId);
    Dbs.setDbType(datasource_id);
    // 检索表
    DeploymentImpl deploymentImpl = (DeploymentImpl) commonHibernateDao.get(DeploymentImpl.class, deploymentId);
    if (deploymentImpl == null) {
      commonHibernateDao.save(fromDeploymentImpl);
    } else {
      commonHibernateDao.update(fromDeploymentImpl);
    }
    Dbs.clear();
  }
  /**
   * 读取bpm_lob表，比较本地数据库同步数据
   */
  public void syncDeploymentLob(String datasource_id, String deploymentId) {
    // The same query runs on both sources, so the target is matched by deployment, while the
    // update below targets the source row's dbid_.
    String sql = "select t.dbid_,t.dbversion_,blob_value_,DEPLOYMENT_,FIGURE_VALUE_,NAME_ from bpm_lob t where t.DEPLOYMENT_=?";
    List fromList = jdbcTemplate.queryForList(sql, new Object[]{deploymentId});
    if (fromList == null || (fromList != null && fromList.size() <= 0)) {
      return;
    }
    // Only the first row is copied, even when the deployment has several lob rows.
    Map<String, Object> fromLobMap = (Map<String, Object>) fromList.get(0);

    // 切换到目标数据源
    Dbs.setDbType(datasource_id);
    // 查询表
    List toList = jdbcTemplate.queryForList(sql, new Object[]{deploymentId});
    // 数据库有值更新，没值插入
    if (toList == null || (toList != null && toList.size() < 1)) {
      StringBuffer insertSql = new StringBuffer();
      insertSql.append("INSERT INTO bpm_lob(DBID_, dbversion_, blob_value_, DEPLOYMENT_, FIGURE_VALUE_, NAME_) VALUES(?, ?, ?, ?, ?, ?) ");
      // The keys are upper case; Spring's queryForList row maps match column names regardless of
      // case, so they find the columns selected in lower case.
      jdbcTemplate.update(insertSql.toString(), new Object[]{fromLobMap.get("DBID_"), fromLobMap.get("DBVERSION_"), fromLobMap.get("BLOB_VALUE_"), fromLobMap.get("DEPLOYMENT_"), fromLobMap.get("FIGURE_VALUE_"), fromLobMap.get("NAME_")});
    } else {
      StringBuffer updateSql = new StringBuffer();
      updateSql.append("UPDATE bpm_lob set dbversion_=?, blob_value_=?, DEPLOYMENT_=?, FIGURE_VALUE_=?, NAME_=? where dbid_=?");
      jdbcTemplate.update(updateSql.toString(), new Object[]{fromLobMap.get("DBVERSION_"), fromLobMap.get("BLOB_VALUE_"), fromLobMap.get("DEPLOYMENT_"), fromLobMap.get("FIGURE_VALUE_"), fromLobMap.get("NAME_"), fromLobMap.get("DBID_")});
    }
    Dbs.clear();
  }

  /**
   * 读取BpmDeployprop数据，比较本地数据库同步数据
   */
  public void syncDeploymentProp(String datasource_id, String deploymentId) {
    // Rows are matched per dbid_; target props for this deployment that are absent from the source
    // stay in place.
    List<BpmDeployprop> fromBpmDeploypropList = commonHibernateDao.find("from BpmDeployprop t where t.deployment_ = ?", deploymentId);
    Dbs.setDbType(datasource_id);
    for (BpmDeployprop fromBpmDeployprop : fromBpmDeploypropList) {
      BpmDeployprop bpmDeployprop = (BpmDeployprop) commonHibernateDao.get(BpmDeployprop.class, fromBpmDeployprop.getDbid_());
      if (bpmDeployprop == null) {
        commonHibernateDao.save(fromBpmDeployprop);
      } else {
        commonHibernateDao.update(fromBpmDeployprop);
      }
    }
    Dbs.clear();
  }

  /**
   * 读取FormSecurity数据，比较本地数据库同步数据
   */
  public void syncBpmFormSecurity(String datasource_id, String processDefinitionId) {
    // All of the target's rows for this process definition id are deleted before the source rows
    // are saved, so the target ends up with a copy of the source set.
    List<FormSecurity> fromBpmDFormSecurityList = commonHibernateDao.find("from FormSecurity t where t.pdId = ?", processDefinitionId);
    Dbs.setDbType(datasource_id);
    List<FormSecurity> toBpmDFormSecurityList = commonHibernateDao.find("from FormSecurity t where t.pdId = ?", processDefinitionId);
    for(FormSecurity formSecurity : toBpmDFormSecurityList){
      commonHibernateDao.delete(formSecurity);
    }
    for (FormSecurity fromFormSecurity : fromBpmDFormSecurityList) {
      commonHibernateDao.save(fromFormSecurity);
    }
    Dbs.clear();
  }

  /**
   * 读取TaskAttribute数据，比较本地数据库同步数据
   */
  public void syncBpmTaskAttribute(String datasource_id, String processDefinitionId) {
    // Uses the same delete-then-save pattern as form security, keyed by pdId.
    List<TaskAttribute> fromBpmTaskAttributeList = commonHibernateDao.find("from TaskAttribute t where t.pdId = ?", processDefinitionId);
    Dbs.setDbType(datasource_id);
    List<TaskAttribute> toBpmTaskAttributeList = commonHibernateDao.find("from TaskAttribute t where t.pdId = ?", processDefinitionId);

    for (TaskAttribute toTaskAttribute : toBpmTaskAttributeList) {
      commonHibernateDao.delete(toTaskAttribute);
    }
    for (TaskAttribute fromTaskAttribute : fromBpmTaskAttributeList) {
      commonHibernateDao.save(fromTaskAttribute);
    }
    Dbs.clear();
  }
  /**
   * 读取BpmIdeaStyle数据，比较本地数据库同步数据
   */
  public void syncBpmIdeaStyle(String datasource_id, String processDefinitionId){
    // Also deletes then saves, keyed by processDefinitionId; an empty source list leaves the
    // target with no rows for this definition.
    List<BpmIdeaStyle> fromBpmIdeaStyleList = commonHibernateDao.find("from BpmIdeaStyle t where t.processDefinitionId = ?", processDefinitionId);
    Dbs.setDbType(datasource_id);
    List<BpmIdeaStyle> toBpmIdeaStyleList = commonHibernateDao.find("from BpmIdeaStyle t where t.processDefinitionId = ?", processDefinitionId);

    for (BpmIdeaStyle toBpmIdeaStyle: toBpmIdeaStyleList) {
      commonHibernateDao.delete(toBpmIdeaStyle);
    }

    for(BpmIdeaStyle fromBpmIdeaStyle : fromBpmIdeaStyleList){
      commonHibernateDao.save(fromBpmIdeaStyle);
    }
    Dbs.clear();
  }

}

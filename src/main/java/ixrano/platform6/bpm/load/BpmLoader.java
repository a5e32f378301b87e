/*
 * Serves read-mostly workflow configuration from static Guava LoadingCaches: button and tab
 * definitions, the users allowed to start a deployment, form security rules, form-to-process
 * links, PC and mobile task attributes, and the business catalog tree with its process keys. Each
 * cache runs its loader the first time a key is requested, usually through a HQL query on
 * CommonHibernateDao2 or a BpmReformService lookup. The value is then kept with no size limit or
 * expiry, so it stays until clear() or clearButtonCache() invalidates it, even when the loaded
 * result was empty. The caches are static, so every instance of this class shares them. The
 * form-code caches are filled from the form-id caches, and the catalog helpers combine the
 * relation, catalog and parent caches to walk the catalog tree.
 */
package ixrano.platform6.bpm.load;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabs;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.task.TaskAttributeI;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentAccess;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * bpm审批数据加载.
 *
 */
@Service
public class BpmLoader {

    private final static Logger log = LoggerFactory.getLogger(BpmLoader.class);

    /********************************流程图组件****start****************************************/

    private static final LoadingCache<String, BpmLoaderBean<BpmButtonExt>> buttonCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, BpmLoaderBean<BpmButtonExt>>() {
                // The loader is static and has no injected fields, so it fetches the DAO by type
                // from SpringHelper on each load. It queries every BpmButtonExt with the given
                // code and passes the list to BpmLoaderUtils.get, and getBpmButtonByCode reads the
                // BpmLoaderBean it returns through getContent.
                @Override
                public BpmLoaderBean<BpmButtonExt> load(String code) {
                    log.debug("buttonCache==加载缓存==key==" + code);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    List<BpmButtonExt> buttonList = commonHibernateDao.find("from BpmButtonExt where code = ?", code);
                    return BpmLoaderUtils.get(buttonList);
                }
            });

    /**
     * Only the first call for a code runs the query. Later calls get the stored bean until clear()
     * or clearButtonCache() runs.
     */
    public BpmButtonExt getBpmButtonByCode(String code) {
        try {
            return buttonCache.get(code).getContent();
        } catch (ExecutionException e) {
            // A loader that throws a runtime exception surfaces as Guava's
            // UncheckedExecutionException, which this catch does not handle, so that failure
            // reaches the caller instead of turning into null. The same holds for every getter in
            // this class.
            e.printStackTrace();
            return null;
        }
    }

    private static final LoadingCache<String, List<BpmButtonExt>> buttonListCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<BpmButtonExt>>() {
                // The key is ignored and the whole table is read in its order column. The getter
                // always asks for "all", so this cache holds a single entry with the full ordered
                // list.
                @Override
                public List<BpmButtonExt> load(String code) {
                    log.debug("buttonListCache==加载缓存==");
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    List<BpmButtonExt> buttonList = commonHibernateDao.find("from BpmButtonExt order by order");
                    return buttonList;
                }
            });

    public List<BpmButtonExt> getBpmButtonList() {
        try {
            // The cache hands back the stored list instance itself, so a caller that adds to it or
            // removes from it changes what every later caller sees.
            return buttonListCache.get("all");
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final LoadingCache<String, List<BpmTabs>> tabsListCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<BpmTabs>>() {
                // Same single-entry pattern as the button list: the key is ignored, and
                // getBpmTabsList always requests "all".
                @Override
                public List<BpmTabs> load(String code) {
                    log.debug("tabsListCache==加载缓存==");
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    List<BpmTabs> tabsList = commonHibernateDao.find("from BpmTabs order by order");

                    return tabsList;
                }
            });

    public List<BpmTabs> getBpmTabsList() {
        try {
            // Unlike the button caches, this entry is dropped only by clear(), not by
            // clearButtonCache().
            return tabsListCache.get("all");
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /********************************流程图组件****end****************************************/


    /********************************读取流程定义的开始环节可用人员（用户）的id****start****************************************/
    private static final LoadingCache<String, Set<String>> deployIdStartCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, Set<String>>() {
                // Turns the deployment's 'start' access rows into concrete user ids. Each row's
                // targetType picks the lookup: U is a user id taken directly, while R, D, G and P
                // expand a role, department, group or position into its members through the
                // sys-user APIs.
                @Override
                public Set<String> load(String deployId) {
                    log.debug("deployIdStartCache==加载缓存==key==" + deployId);
                    // A HashSet drops repeats, so a user reached through both role R1 and
                    // department D1 appears once.
                    Set<String> result = new HashSet<String>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    SysUserRoleAPI sysUserRoleAPI = SpringHelper.getBean(SysUserRoleAPI.class);
                    SysUserDeptPositionAPI sysUserDeptPositionAPI = SpringHelper.getBean(SysUserDeptPositionAPI.class);
                    SysUserGroupAPI sysUserGroupAPI = SpringHelper.getBean(SysUserGroupAPI.class);
                    String hql = "from DeploymentAccess where deployment = ? and type='start'";

                    List<DeploymentAccess> list = commonHibernateDao.find(hql, deployId);
                    // With no start-access rows at all, the set holds only the marker
                    // "ixrano_all_user". If rows exist but none resolve to a user, the set stays
                    // empty. That can happen with an unknown type, an empty target id or an empty
                    // member list, and it is a different result from the marker.
                    if (list != null && !list.isEmpty()) {
                        for (DeploymentAccess deploymentAccess : list) {
                            // A row with a null type, or a type other than U, R, D, G or P,
                            // matches no branch and adds nothing.
                            String targetType = deploymentAccess.getTargetType();
                            // The target id of a U row goes in without an empty check, so a null
                            // id is stored in the set as null.
                            if (targetType != null && targetType.equals("U")){
                                result.add(deploymentAccess.getTargetId());
                            }else if (targetType != null && targetType.equals("R")){
                                String roleId = deploymentAccess.getTargetId();
                                // Null or empty ids skip the member lookup, and a null or empty
                                // member list adds nothing. The D, G and P branches below use the
                                // same guards.
                                if(roleId != null && !roleId.equals("")){
                                    List<SysUser> userList = sysUserRoleAPI.getSysUserListBySysRoleId(roleId);
                                    if(userList != null && userList.size() > 0){
                                        for(SysUser user :userList){
                                            result.add(user.getId());
                                        }
                                    }
                                }
                            }else if (targetType != null && targetType.equals("D")){
                                String deptId = deploymentAccess.getTargetId();
                                if (deptId != null && !deptId.equals("")){
                                    // The second argument is passed as false exactly as written.
                                    // No other value is used here.
                                    List<SysUser> sysUserList = sysUserDeptPositionAPI.getSysUserListBySysDeptId(deptId,false);
                                    if (sysUserList != null && sysUserList.size() > 0){
                                        for(SysUser user :sysUserList){
                                            result.add(user.getId());
                                        }
                                    }
                                }
                            }else if (targetType != null && targetType.equals("G")){
                                String groupId = deploymentAccess.getTargetId();
                                if (groupId != null && !groupId.equals("")){
                                    List<SysUser> sysUserList = sysUserGroupAPI.getSysUserListBySysGroupId(groupId);
                                    if (sysUserList != null && sysUserList.size() > 0){
                                        for(SysUser user :sysUserList){
                                            result.add(user.getId());
                                        }
                                    }
                                }
                            }else if (targetType != null && targetType.equals("P")){
                                String positionId = deploymentAccess.getTargetId();
                                if (positionId != null && !positionId.equals("")){
                                    List<SysUser> sysUserList = sysUserDeptPositionAPI.getSysUserListBySysPositionId(positionId);
                                    if (sysUserList != null && sysUserList.size() > 0){
                                        for(SysUser user :sysUserList){
                                            result.add(user.getId());
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        // 未配置启动权限时，所有用户均可启动
                        result.add("ixrano_all_user");
                    }

                    return result;
                }
            });

    /**
     * Callers have to check for the "ixrano_all_user" marker before testing membership. For a
     * deployment with no start rows, the set is {"ixrano_all_user"}, so contains(realUserId) is
     * false even though anyone may start it.
     */
    public Set<String> getUserIdListByDeployId(String deployId){
        try {
            return deployIdStartCache.get(deployId);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /********************************读取流程定义的开始环节可用人员（用户）的id****end****************************************/



    /*************************************处理人员安全控制信息**start***********************************************/
    private static final LoadingCache<String, List<FormSecurity>> formSecurityCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<FormSecurity>>() {
                @Override
                public List<FormSecurity> load(String key) {
                    log.debug("formSecurityCache==加载缓存==key==" + key);
                    List<FormSecurity> result = new ArrayList<FormSecurity>();
                    // The key is split at its first underscore, which the getter placed between
                    // the two parts. The process definition id therefore must not contain "_",
                    // while the activity name may.
                    String pdid = key.substring(0,key.indexOf("_"));
                    String activityname = key.substring(key.indexOf("_") + 1);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    String hql = "from FormSecurity where pdId = ? and pdActivityName = ?";

                    List<FormSecurity> formSecurityList = commonHibernateDao.find(hql, pdid,activityname);
                    // Rows are copied into a fresh list, so the cached value is never null. When
                    // no row matches, the empty list is cached as well.
                    if (formSecurityList != null && !formSecurityList.isEmpty()) {
                        for (FormSecurity formSecurity : formSecurityList) {
                            result.add(formSecurity);
                        }
                    }

                    return result;
                }
            });

    public List<FormSecurity> getFormSecurity(String processDefinitionId,String taskActivityName) {
        // For example, "leave-1" and "approve" build "leave-1_approve", which the loader splits
        // back into "leave-1" and "approve". With an id such as "a_b" and activity "c", the key
        // "a_b_c" would split into "a" and "b_c".
        String key = processDefinitionId + "_" + taskActivityName;
        try {
            return formSecurityCache.get(key);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /*************************************处理人员安全控制信息**end***********************************************/


    /*************************************根据表单id获取流程id**start***********************************************/
    private static final LoadingCache<String, List<String>> formIdAndPdIdCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String formId) {
                    log.debug("formIdAndPdIdCache==加载缓存==key==" + formId);
                    List<String> result = new ArrayList<String>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // Only 'global' rows are read here. The 'activity' rows go into the separate
                    // cache below.
                    String hql = "from TaskAttribute where formId = ? and type = 'global'";

                    List<TaskAttribute> attributeList = commonHibernateDao.find(hql, formId);
                    if (attributeList != null && !attributeList.isEmpty()) {
                        for (TaskAttribute taskAttribute : attributeList) {
                            // Rows with a null or empty pdId are skipped. Repeated pdIds are kept,
                            // because the result is a list: two global rows for the same process
                            // give that id twice.
                            if(taskAttribute.getPdId() != null && !taskAttribute.getPdId().equals("")){
                                result.add(taskAttribute.getPdId());
                            }
                        }
                    }

                    return result;
                }
            });
    private static final LoadingCache<String, List<String>> formIdAndPdIdForTaskCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String formId) {
                    // Mirrors formIdAndPdIdCache for rows of type 'activity'. In this class it is
                    // read through formCodeAndPdIdForTaskCache, not through a getter of its own.
                    log.debug("formIdAndPdIdForTaskCache==加载缓存==key==" + formId);
                    List<String> result = new ArrayList<String>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    String hql = "from TaskAttribute where formId = ? and type = 'activity'";

                    List<TaskAttribute> attributeList = commonHibernateDao.find(hql, formId);
                    if (attributeList != null && !attributeList.isEmpty()) {
                        for (TaskAttribute taskAttribute : attributeList) {
                            if(taskAttribute.getPdId() != null && !taskAttribute.getPdId().equals("")){
                                result.add(taskAttribute.getPdId());
                            }
                        }
                    }

                    return result;
                }
            });


    public List<String> getPdIdByformId(String formId) {
        try {
            return formIdAndPdIdCache.get(formId);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /*************************************根据表单id获取流程id**end***********************************************/


    /*************************************根据表单code获取流程id**start***********************************************/
    private static final LoadingCache<String, List<String>> formCodeAndPdIdCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String formCode) {
                    log.debug("formCodeAndPdIdCache==加载缓存==key==" + formCode);
                    List<String> result = new ArrayList<String>();
                    // The form code is first resolved to a BpmFormView, and then the view's id is
                    // looked up in formIdAndPdIdCache. This lets that cache run its query for the
                    // id, or reuse an entry it already holds.
                    BpmReformService bpmReformService = (BpmReformService) SpringFactory.getBean(BpmReformService.class);
                    BpmFormView bpmFormView = bpmReformService.getBpmFormViewByFormCodeInBpm(formCode);
                    // An unknown code caches an empty list. A form later created under that code
                    // stays invisible here until clear() runs.
                    if(bpmFormView != null){
                        try {
                            // addAll copies the ids at load time, so this entry is a snapshot.
                            // Invalidating formIdAndPdIdCache alone would not refresh it; clear()
                            // drops both caches together.
                            result.addAll(formIdAndPdIdCache.get(bpmFormView.getId()));
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }
            });
    private static final LoadingCache<String, List<String>> formCodeAndPdIdForTaskCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String formCode) {
                    log.debug("formCodeAndPdIdForTaskCache==加载缓存==key==" + formCode);
                    List<String> result = new ArrayList<String>();
                    // Same two-step resolution as formCodeAndPdIdCache, but it reads the
                    // activity-type ids from formIdAndPdIdForTaskCache.
                    BpmReformService bpmReformService = (BpmReformService) SpringFactory.getBean(BpmReformService.class);
                    BpmFormView bpmFormView = bpmReformService.getBpmFormViewByFormCodeInBpm(formCode);
                    if(bpmFormView != null){
                        try {
                            result.addAll(formIdAndPdIdForTaskCache.get(bpmFormView.getId()));
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }
            });



    /**
     * Returns the process ids linked to the form's global attributes. getPdIdByformCodeForTask
     * returns the ids from the activity attributes.
     */
    public List<String> getPdIdByformCode(String formCode) {
        try {
            return formCodeAndPdIdCache.get(formCode);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    public List<String> getPdIdByformCodeForTask(String formCode) {
        try {
            return formCodeAndPdIdForTaskCache.get(formCode);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }


    /*************************************根据表单code获取流程id**end***********************************************/

    /*************************************根据流程id获取表单**start***********************************************/
    private static final LoadingCache<String, List<BpmFormView>> pdIdAndFormCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<BpmFormView>>() {
                @Override
                public List<BpmFormView> load(String pdid) {
                    log.debug("pdIdAndFormCache==加载缓存==key==" + pdid);
                    List<BpmFormView> result = new ArrayList<BpmFormView>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // This is the reverse of formIdAndPdIdCache: it reads the global rows for the
                    // process, collects their formIds and resolves each one to a BpmFormView.
                    String hql = "from TaskAttribute where pdId = ? and type = 'global'";

                    List<TaskAttribute> attributeList = commonHibernateDao.find(hql,pdid);
                    if (attributeList != null && !attributeList.isEmpty()) {
                        for (TaskAttribute taskAttribute : attributeList) {
                            if(taskAttribute.getFormId() != null && !taskAttribute.getFormId().equals("")){
                                BpmReformService bpmReformService = (BpmReformService) SpringFactory.getBean(BpmReformService.class);
                                BpmFormView form = bpmReformService.getBpmFormViewByIdInBpm(taskAttribute.getFormId());
                                // Form ids that BpmReformService cannot resolve are dropped. The
                                // list follows the row order and may repeat a form that several
                                // rows name.
                                if(form != null){
                                    result.add(form);
                                }
                            }
                        }
                    }
                    return result;
                }
            });

    public List<BpmFormView> getFormByPdId(String pdid) {
        try {
            return pdIdAndFormCache.get(pdid);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /*************************************根据流程id获取表单**end***********************************************/

    /*************************************根据流程id获取流程设置的页面**start*******************************************/
    private static final LoadingCache<String, List<TaskAttributeI>> pcCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<TaskAttributeI>>() {
                @Override
                public List<TaskAttributeI> load(String key) {
                    log.debug("pcCache==加载缓存==key==" + key);
                    List<TaskAttributeI> result = new ArrayList<TaskAttributeI>();
                    // The key has the form pdId_type and is split at its first underscore, as in
                    // formSecurityCache. The same limit applies: the process id must not contain
                    // "_".
                    String pdid = key.substring(0,key.indexOf("_"));
                    String type = key.substring(key.indexOf("_") + 1);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // PC attributes are the rows whose pcOrMobile is null or '0'. mobileCache
                    // takes only '1', so a row with any other value appears in neither cache.
                    String hql = "from TaskAttribute where pdId = ? and type = ? and (pcOrMobile is null or pcOrMobile = '0')";

                    List<TaskAttribute> attributeList = commonHibernateDao.find(hql, pdid,type);
                    if (attributeList != null && !attributeList.isEmpty()) {
                        for (TaskAttribute taskAttribute : attributeList) {
                            // Each TaskAttribute entity is stored unchanged and returned through
                            // its TaskAttributeI type.
                            result.add(taskAttribute);
                        }
                    }

                    return result;
                }
            });

    public List<TaskAttributeI> getTaskAttributeByPdId(String pdId,String type) {
        try {
            // A separate entry is cached for each pdId and type pair. For example, ("p1","global")
            // and ("p1","activity") load and cache independently.
            return pcCache.get(pdId + "_" + type);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final LoadingCache<String, List<TaskAttributeI>> mobileCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<TaskAttributeI>>() {
                @Override
                public List<TaskAttributeI> load(String key) {
                    log.debug("mobileCache==加载缓存==key==" + key);
                    List<TaskAttributeI> result = new ArrayList<TaskAttributeI>();
                    String pdid = key.substring(0,key.indexOf("_"));
                    String type = key.substring(key.indexOf("_") + 1);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // Matches only pcOrMobile = '1'. Rows with a null value count as PC, not
                    // mobile.
                    String hql = "from TaskAttribute where pdId = ? and type = ? and pcOrMobile = '1'";

                    List<TaskAttribute> attributeList = commonHibernateDao.find(hql, pdid,type);
                    if (attributeList != null && !attributeList.isEmpty()) {
                        for (TaskAttribute taskAttribute : attributeList) {
                            result.add(taskAttribute);
                        }
                    }

                    return result;
                }
            });

    public List<TaskAttributeI> getTaskAttributeByPdIdMobile(String pdId,String type) {
        try {
            return mobileCache.get(pdId + "_" + type);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /*************************************根据流程id获取流程设置的页面**end**********************************************/


    /*************************************根据流程目录id获取流程目录**start***********************************************/
    private static final LoadingCache<String, BpmLoaderBean<BpmCatalog>> catalogCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, BpmLoaderBean<BpmCatalog>>() {
                @Override
                public BpmLoaderBean<BpmCatalog> load(String id) {
                    log.debug("catalogCache==加载缓存==key==" + id);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // Looks up one catalog by dbid. Callers read the entity through getContent and
                    // treat a null result as an unknown id.
                    String hql = "from BpmCatalog where dbid = ?";
                    List<BpmCatalog> catalogList = commonHibernateDao.find(hql,id);

                    return BpmLoaderUtils.get(catalogList);
                }
            });

    private static final LoadingCache<String, List<String>> catalogParentCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String parentId) {
                    log.debug("catalogParentCache==加载缓存==key==" + parentId);
                    List<String> result = new ArrayList<>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // Maps a parent catalog id to the dbids of its direct children. The getSub*
                    // methods below walk the tree through this cache.
                    String hql = "from BpmCatalog where parentId = ?";
                    List<BpmCatalog> catalogList = commonHibernateDao.find(hql,parentId);
                    if (catalogList != null && !catalogList.isEmpty()) {
                        for (BpmCatalog bpmCatalog : catalogList) {
                            result.add(bpmCatalog.getDbid());
                        }
                    }
                    return result;
                }
            });
    private static final LoadingCache<String, List<BpmCatalogProcessRelation>> catalogRelationCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<BpmCatalogProcessRelation>>() {
                @Override
                public List<BpmCatalogProcessRelation> load(String key) {
                    log.debug("catalogRelationCache==加载缓存==key==" + key);
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // Maps a process key to its catalog relations. The list from the DAO is cached
                    // as is, and callers below check it for null.
                    String hql = "from BpmCatalogProcessRelation where bpm_process_key_ = ?";
                    List<BpmCatalogProcessRelation> catalogRelationList = commonHibernateDao.find(hql,key);
                    return catalogRelationList;
                }
            });

    /**
     * Each relation of the process key points to a catalog, and that catalog's org identity is
     * appended. The result has one entry per resolvable relation, so two relations to catalogs
     * with the same identity give it twice, and a null identity is added as null.
     */
    public List<String> getOrgIdentity(String key){
        List<String> orgIdentities = new ArrayList<>();
        List<BpmCatalogProcessRelation> bpmCatalogProcessRelationList = null;
        try {
            bpmCatalogProcessRelationList = catalogRelationCache.get(key);
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        }
        if(bpmCatalogProcessRelationList != null && bpmCatalogProcessRelationList.size() >0){
            for(BpmCatalogProcessRelation bpmCatalogProcessRelation : bpmCatalogProcessRelationList){
                BpmCatalog bpmCatalog = null;
                try {
                    bpmCatalog =  catalogCache.get(bpmCatalogProcessRelation.getBussiness_catalog_dbid_()).getContent();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // A relation whose catalog id does not resolve is skipped instead of adding a null
                // entry.
                if(bpmCatalog != null){
                    orgIdentities.add(bpmCatalog.getOrgIdentity());
                }
            }
        }
        return orgIdentities;
    }

    /**
     * Returns the catalog ids linked directly to the process key, in relation order. Ancestors are
     * not included; getAllParentCatalogId supplies those.
     */
    public List<String> getParentCatalogIdForKey(String key){
        List<String> catalogIdList = new ArrayList<>();
        List<BpmCatalogProcessRelation> bpmCatalogProcessRelationList = null;
        try {
            bpmCatalogProcessRelationList = catalogRelationCache.get(key);
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if(bpmCatalogProcessRelationList != null){
            for(BpmCatalogProcessRelation bpmCatalogProcessRelation : bpmCatalogProcessRelationList){
                catalogIdList.add(bpmCatalogProcessRelation.getBussiness_catalog_dbid_());
            }
        }
        return catalogIdList;
    }

    /**
     * Climbs from the given catalog toward the top of the tree and adds each parent id to the
     * caller's set, leaving out the start id and "root". For example, if C has parent B, B has
     * parent A and A has parent "root", the call for C adds B, recurses on B, adds A, then stops
     * at A, leaving {B, A}.
     */
    public void getAllParentCatalogId(String id,Set<String> set){
        BpmCatalog bpmCatalog = null;
        try {
            bpmCatalog = catalogCache.get(id).getContent();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // The climb stops at an unknown catalog, a null parent or "root". The parent links must
        // end at one of these, because the set is only written to and never checked to end the
        // recursion.
        if(bpmCatalog != null && bpmCatalog.getParentId() != null && !bpmCatalog.getParentId().equals("root")){
            set.add(bpmCatalog.getParentId());
            getAllParentCatalogId(bpmCatalog.getParentId(),set);
        }
    }

    /**
     * Collects every descendant id into result, depth first, adding each level's children before
     * descending. For example, if the root has children [A, B] and A has child [A1], the result is
     * [A, B, A1]. The tree must have no cycles, or the recursion never ends.
     */
    public void getSubCatalogIds(String catalogId,List<String> result){
        List<String> list = new ArrayList<>();
        try {
            list = catalogParentCache.get(catalogId);
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A leaf caches an empty child list, which ends the recursion for that branch.
        if(list != null && !list.isEmpty()){
            result.addAll(list);
            for(String id : list){
                getSubCatalogIds(id,result);
            }
        }
    }

    /**
     * Returns only the direct children, as entities, in the order given by catalogParentCache.
     * Children whose dbid does not resolve in catalogCache are skipped.
     */
    public List<BpmCatalog> getSubCatalog(String catalogId){
        List<BpmCatalog> result = new ArrayList<>();
        List<String> list = new ArrayList<>();
        try {
            list = catalogParentCache.get(catalogId);
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if(list != null && !list.isEmpty()){
            for(String id : list){
                BpmCatalog bpmCatalog = null;
                try {
                    bpmCatalog = catalogCache.get(id).getContent();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if(bpmCatalog != null){
                    result.add(bpmCatalog);
                }
            }
        }
        return result;
    }
    /*************************************根据流程目录id获取流程目录**end***********************************************/

    /*************************************根据流程目录id获取流程key**start***********************************************/
    private static final LoadingCache<String, List<String>> keyRelationCache = CacheBuilder.newBuilder().
            build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String key) {
                    log.debug("keyRelationCache==加载缓存==key==" + key);
                    List<String> result = new ArrayList<>();
                    CommonHibernateDao2 commonHibernateDao = SpringHelper.getBean(CommonHibernateDao2.class);
                    // The reverse of catalogRelationCache: from a catalog id it returns the
                    // process keys of that catalog's relations, one per relation row.
                    String hql = "from BpmCatalogProcessRelation where bussiness_catalog_dbid_ = ?";
                    List<BpmCatalogProcessRelation> catalogRelationList = commonHibernateDao.find(hql,key);
                    if (catalogRelationList != null && !catalogRelationList.isEmpty()) {
                        for (BpmCatalogProcessRelation bpmCatalogProcessRelation : catalogRelationList) {
                            result.add(bpmCatalogProcessRelation.getBpm_process_key_());
                        }
                    }
                    return result;
                }
            });
    /**
     * Covers only the given catalog itself. To get the keys under a subtree, call getSubCatalogIds
     * first and then call this for each id.
     */
    public List<String> getSubKeys(String catalogId){
        try {
            return keyRelationCache.get(catalogId);
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }
    /*************************************根据流程目录id获取流程key**end***********************************************/

    public void clear(){
        // Drops every cache in the class. The caches never expire, so this is the way to pick up
        // changed configuration rows. It also keeps the form-code snapshots in step with the
        // form-id caches they were copied from.
        tabsListCache.invalidateAll();
        buttonCache.invalidateAll();
        buttonListCache.invalidateAll();

        deployIdStartCache.invalidateAll();

        formSecurityCache.invalidateAll();
        formIdAndPdIdCache.invalidateAll();
        formIdAndPdIdForTaskCache.invalidateAll();
        formCodeAndPdIdCache.invalidateAll();
        formCodeAndPdIdForTaskCache.invalidateAll();
        pdIdAndFormCache.invalidateAll();

        pcCache.invalidateAll();
        mobileCache.invalidateAll();


        catalogCache.invalidateAll();
        catalogParentCache.invalidateAll();
        catalogRelationCache.invalidateAll();
        keyRelationCache.invalidateAll();
    }

    /**
     * Resets only the two button caches. Tabs, permissions, forms and catalogs keep their loaded
     * values.
     */
    public void clearButtonCache(){
        buttonCache.invalidateAll();
        buttonListCache.invalidateAll();
    }
}

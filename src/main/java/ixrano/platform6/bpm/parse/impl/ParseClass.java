/*
 * Resolves custom-function actors by running user-supplied code that returns an Actors set, then
 * feeds that set back through ActorParserProxy. The actor's function id picks the source. If it
 * contains "url:", executeRest posts the process context to a REST service and builds user and
 * role actors from the JSON reply. Otherwise the id is a class name, loaded through
 * ClassLoaderUtil as a UserSelect and asked for actors. parseToList stops at the object list,
 * while parseToUserList also converts that list to users with ActorParserProxy.parseActorToUsers.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.identity.UserSelect;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.actor.CustomFunctionActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.RoleActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.UserActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/***********************************************************************
 * module:  ParseClass
 * Comment: 对象解析器
 ***********************************************************************/


public class ParseClass implements ActorParser {

    protected OrganAdapter organAdapter = ((OrganAdapter) SpringFactory
            .getBean("organregistration"));
    Logger logger = LoggerFactory.getLogger(ParseClass.class);

    /**
     * 解析Actors到对象列表
     *
     * @param actors
     * @param list
     */
    private void parseToList(Actors actors, List<Object> list, HashMap<String, ?> parameterMap) {
        // A null Actors set adds nothing, and null entries inside it are skipped. The actor list
        // itself must be non-null, or the loop throws.
        if (actors == null)
            return;
        List<Actor> actorList = actors.getActorlist();
        for (Actor actor : actorList) {
            if (actor == null)
                continue;
            // Each returned actor is dispatched through the proxy to its own parser, and every
            // parser appends into the same shared list.
            ActorParserProxy.getBaseObjectList(actor, list, parameterMap);
        }
    }

    @Override
    public void parseToUserList(Actor actor, List<User> userList, HashMap<String, ?> parameterMap) {

        // Unlike parseToList, this method does not check the actor type and does not guard against
        // null. The id is read and the actor is cast before the try block, so a null actor, or an
        // actor of another class that has this id, throws to the caller.
        String id = ComUtil.replaceNull2Space(actor.getId());
        if (ParseConstant.ACTOR_TYPE_RELATION_CUSTOMFUNCTION.equals(id)) {
            CustomFunctionActor functionActor = (CustomFunctionActor) actor;
            String className = functionActor.getFunctionId();
            if (className != null && !className.equals("")) {
                try {
                    //从 parameterMap 里取出数据
                    String processInstanceId = parameterMap.get("processInstanceId") + "";
                    String executionId = (String) parameterMap.get("executionId");
                    String activityName = (String) parameterMap.get("activityName");
                    String loginUserId = (String) parameterMap.get("loginUserId");
                    String startFormId = (String) parameterMap.get("startFormId");
                    Actors actors = null;
                    // A "url:" anywhere in the function id selects REST. For example,
                    // "serviceCode:crm,url:flow.users" goes to executeRest, while
                    // "com.example.MySelect" is loaded as a class.
                    if (className.indexOf("url:") != -1) {
                        actors = executeRest(className, processInstanceId, executionId, activityName, startFormId, loginUserId);
                    } else {
                        UserSelect userSelect = ClassLoaderUtil.getClass(className, UserSelect.class);
                        actors = userSelect.getActors(processInstanceId, executionId, activityName, startFormId, loginUserId);
                    }
                    List<Object> list = new ArrayList<Object>();
                    // A fresh intermediate list holds the objects the returned actors expand to.
                    // Only the users converted from it in a second pass reach userList.
                    ActorParserProxy.parseToList(actors, list, parameterMap);
                    userList.addAll(ActorParserProxy.parseActorToUsers(list, parameterMap));
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }


    @Override
    public void parseToList(Actor actor, List<Object> objList, HashMap<String, ?> parameterMap) {

        // This method requires both the relation type and the custom-function id. The cast to
        // CustomFunctionActor runs outside the try block, so an actor of another class throws to
        // the caller.
        if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
            String id = ComUtil.replaceNull2Space(actor.getId());
            if (ParseConstant.ACTOR_TYPE_RELATION_CUSTOMFUNCTION.equals(id)) {
                CustomFunctionActor functionActor = (CustomFunctionActor) actor;
                String className = functionActor.getFunctionId();
                if (className != null && !className.equals("")) {
                    try {
                        //从 parameterMap 里取出数据
                        String processInstanceId = parameterMap.get("processInstanceId") + "";
                        String executionId = (String) parameterMap.get("executionId");
                        String activityName = (String) parameterMap.get("activityName");
                        String loginUserId = (String) parameterMap.get("loginUserId");
                        String startFormId = (String) parameterMap.get("startFormId");
                        Actors actors = null;
                        if (className.indexOf("url:") != -1) {
                            actors = executeRest(className, processInstanceId, executionId, activityName, startFormId, loginUserId);
                        } else {
                            UserSelect userSelect = ClassLoaderUtil.getClass(className, UserSelect.class);
                            actors = userSelect.getActors(processInstanceId, executionId, activityName, startFormId, loginUserId);
                        }
                        // Delegates to the private overload above, which sends each returned actor
                        // through ActorParserProxy.getBaseObjectList into objList.
                        parseToList(actors, objList, parameterMap);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }

    }

    /**
     * 执行rest
     *
     * @param className
     * @param processInstanceId
     * @param executionId
     * @param activityName
     * @param startFormId
     * @return
     */
    private Actors executeRest(String className, String processInstanceId, String executionId, String activityName, String startFormId, String loginUserId) {

        String serviceCode = null;
        String url = null;
        // The function id is a comma-separated list of prefixed parts. A "url:" part gives the
        // path and a "serviceCode:" part gives the service. Other parts are ignored, and a later
        // part with the same prefix overwrites an earlier one.
        String[] arr = className.split(",");

        for (String str : arr) {

            if (str.startsWith("url:")) {
                url = str.replace("url:", "");
            } else if (str.startsWith("serviceCode:")) {
                serviceCode = str.replace("serviceCode:", "");
            }
        }
        // With no serviceCode part, the service name stored on the history process instance with
        // this id is used. That requires a current environment holding a DbSession and an existing
        // history record.
        if (serviceCode == null) {
            DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);

            serviceCode = dbSession.createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult().getServiceName();
        }

        if (StringUtils.isEmpty(serviceCode)) {
            throw new BpmException("serviceCode为空值");
        }
        if (StringUtils.isEmpty(url)) {
            throw new BpmException("url为空值");
        }
        // Dots in the path become slashes. For example, url part "flow.users.select" with service
        // "crm" posts to RestClientConfig.getRestHost("crm") followed by "flow/users/select".
        url = url.replaceAll("\\.", "/");
        String postUrl = RestClientConfig.getRestHost(serviceCode) + url;
        Map<String, String> args = new HashMap<String, String>();
        args.put("processInstanceId", processInstanceId);
        args.put("executionId", executionId);
        args.put("startFormId", startFormId);
        args.put("loginUserId", loginUserId);
        args.put("activityName", activityName);
        ProcessEngine processEngine = SpringFactory.getBean(ProcessEngine.class);
        // fromActivityName is sent only when an execution id is present. It is read from the
        // execution that the execution service finds for that id.
        if (executionId != null && !executionId.equals("")) {
            String fromActivityName = processEngine.getExecutionService().findExecutionById(executionId).getActivityName();
            args.put("fromActivityName", fromActivityName);
        }
        ResponseMsg<JSONObject> responseMsg = RestClient.doPost(postUrl, args, new GenericType<ResponseMsg<JSONObject>>() {
        });
        // Only retCode "200" counts as success. Any other code is thrown as a BpmException whose
        // message is the code itself.
        if (responseMsg.getRetCode().equals("200")) {

            JSONObject jsonObject = responseMsg.getResponseBody();
            Actors actors = new Actors();
            actors.setId(jsonObject.getString("id"));
            List<Actor> actorList = new ArrayList<Actor>();
            JSONArray jsonArray = jsonObject.getJSONArray("actorlist");

            // Only entries whose type is "user" or "role" are kept; fastjson maps them to
            // UserActor or RoleActor, and other types are dropped silently. A reply without
            // "actorlist", or an entry without a type, throws NullPointerException.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject actorObject = jsonArray.getJSONObject(i);
                if (actorObject.getString("type").equals("user")) {
                    actorList.add(JSON.parseObject(actorObject.toJSONString(), UserActor.class));
                } else if (actorObject.getString("type").equals("role")) {
                    actorList.add(JSON.parseObject(actorObject.toJSONString(), RoleActor.class));
                }
            }

            actors.setActorlist(actorList);
            return actors;
        } else {
            throw new BpmException(responseMsg.getRetCode());
        }
    }
}

/*
 * Resolves an intersection relation actor into the users who belong to every one of its listed
 * actor definitions. The first definition seeds the candidate list by its type (user, dept, role
 * or position), and each later definition narrows it to candidates also found in that definition's
 * users. parseToUserList narrows in place with List.retainAll and writes into resultList.
 * parseToList narrows through the private retainAll helper, which builds a new list at each step,
 * and writes into the picker list. Both require actor type ACTOR_TYPE_RELATION with id
 * ACTOR_TYPE_RELATION_INTERSECTION, and both log and swallow exceptions.
 */
package ixrano.platform6.bpm.parse.impl;

import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.parse.ActorParser;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.task.actor.ActorDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.actor.IntersectionActor;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交集的解析类
 */
public class ParseIntersection implements ActorParser {

    Logger logger = LoggerFactory.getLogger(ParseIntersection.class);

    protected OrganAdapter organAdapter = (OrganAdapter) SpringFactory.getBean("organregistration");

    /**
     * 把流程处理人信息解析成用户列表
     *
     * @param actor        角色实体接口类型
     * @param resultList   结果用户列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToUserList(Actor actor, List<User> resultList, HashMap<String, ?> parameterMap) {
        // Starts empty, so a first definition of any other type leaves no candidates and the
        // result stays empty.
        List<User> userList = new ArrayList<User>();
        try {
            if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
                String id = ComUtil.replaceNull2Space(actor.getId());
                if (ParseConstant.ACTOR_TYPE_RELATION_INTERSECTION.equals(id)) {
                    IntersectionActor intersectionActor = (IntersectionActor) actor;
                    List<ActorDefinitionImpl> actorList = intersectionActor.getActorList();
                    if (null != actorList && actorList.size() > 0) {
                        //取出第一个角色的用户
                    	ActorDefinitionImpl firstActor = actorList.get(0);
                        // Type strings are compared literally. The dept, role and position lookups
                        // use the queries without the NoName suffix, unlike the group and position
                        // parsers.
                        if ("user".equals(firstActor.getType())) {
                            User user = organAdapter.getUserById(firstActor.getId());
                            // A fresh mutable list holds the single user so that retainAll below
                            // can modify it.
                            userList = new ArrayList<User>();
                            userList.add(user);
                        } else if ("dept".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByDeptId(firstActor.getId());
                        } else if ("role".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByRoleId(firstActor.getId());
                        }else if ("position".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByPositionId(firstActor.getId());
                        }
                        //去交集
                        if (actorList.size() != 1) {
                            for (int i = 1; i < actorList.size(); i++) {
                            	ActorDefinitionImpl actorDefinitionImpl = actorList.get(i);
                                if ("user".equals(actorDefinitionImpl.getType())) {
                                    User user = organAdapter.getUserById(actorDefinitionImpl.getId());
                                    List<User> newUserList = new ArrayList<User>();
                                    newUserList.add(user);
                                    // Narrows in place; a definition of an unrecognised type
                                    // matches none of these branches and does not narrow the set.
                                    userList.retainAll(newUserList);
                                } else if ("dept".equals(actorDefinitionImpl.getType())) {
                                    List<User> deptUserList = organAdapter.getUserListByDeptId(actorDefinitionImpl.getId());
                                    userList.retainAll(deptUserList);
                                } else if ("role".equals(actorDefinitionImpl.getType())) {
                                    List<User> roleUserList = organAdapter.getUserListByRoleId(actorDefinitionImpl.getId());
                                    userList.retainAll(roleUserList);
                                }else if ("position".equals(actorDefinitionImpl.getType())) {
                                    List<User> positionUserList = organAdapter.getUserListByPositionId(actorDefinitionImpl.getId());
                                    userList.retainAll(positionUserList);
                                }
                                
                            }
                        }
                        // With a single definition this adds the seed list unchanged.
                        resultList.addAll(userList);
                    }
                }
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
            logger.error("method: ParseIntersection.parseToList execute error "+ex.getMessage());
        }
    }

    /**
     * 把流程处理人信息解析成页面treeselect用户对象
     *
     * @param actor        角色实体接口类型
     * @param objList      用户对象列表
     * @param parameterMap 动态参数
     */
    @Override
    public void parseToList(Actor actor, List<Object> objList, HashMap<String, ?> parameterMap) {
    	List<User> userList = new ArrayList<User>();
    	
        try {
            if (actor != null && ParseConstant.ACTOR_TYPE_RELATION.equals(actor.getType())) {
                String id = ComUtil.replaceNull2Space(actor.getId());
                if (ParseConstant.ACTOR_TYPE_RELATION_INTERSECTION.equals(id)) {
                    IntersectionActor intersectionActor = (IntersectionActor) actor;
                    List<ActorDefinitionImpl> actorList = intersectionActor.getActorList();
                    if (null != actorList && actorList.size() > 0) {
                        //取出第一个角色的用户
                    	ActorDefinitionImpl firstActor = actorList.get(0);
                        if ("user".equals(firstActor.getType())) {
                            User user = organAdapter.getUserById(firstActor.getId());
                            userList = new ArrayList<User>();
                            userList.add(user);
                        } else if ("dept".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByDeptId(firstActor.getId());
                        } else if ("role".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByRoleId(firstActor.getId());
                        }else if ("position".equals(firstActor.getType())) {
                            userList = organAdapter.getUserListByPositionId(firstActor.getId());
                        }
                        
                        // Stops early when the seed is null or empty, since no later definition
                        // could add users back to an intersection.
                        if (null==userList || userList.size()<1){
                            return;
                   }
                    	
                        //去交集
                        if (actorList.size() != 1) {
                            for (int i = 1; i < actorList.size(); i++) {
                            	ActorDefinitionImpl actorDefinitionImpl = actorList.get(i);
                                if ("user".equals(actorDefinitionImpl.getType())) {
                                    User user = organAdapter.getUserById(actorDefinitionImpl.getId());
                                    List<User> newUserList = new ArrayList<User>();
                                    newUserList.add(user);
                                    // Reassigns userList to the helper's new list instead of
                                    // mutating the list returned by the adapter.
                                    userList = retainAll(userList,newUserList);
                                } else if ("dept".equals(actorDefinitionImpl.getType())) {
                                    List<User> deptUserList = organAdapter.getUserListByDeptId(actorDefinitionImpl.getId());
                                    userList = retainAll(userList,deptUserList);
                                } else if ("role".equals(actorDefinitionImpl.getType())) {
                                    List<User> roleUserList = organAdapter.getUserListByRoleId(actorDefinitionImpl.getId());
                                    userList = retainAll(userList,roleUserList);
                                }else if ("position".equals(actorDefinitionImpl.getType())) {
                                    List<User> positionUserList = organAdapter.getUserListByPositionId(actorDefinitionImpl.getId());
                                    userList = retainAll(userList,positionUserList);
                                }
                                
                            }
                            // Both branches add the same userList; with one definition it is the
                            // unnarrowed seed.
                            objList.addAll(userList);
                        } else {
                            objList.addAll(userList);
                        }
                        
                    }
                }
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
            logger.error("method: ParseIntersection.parseToList execute error "+ex.getMessage());
        }
    }
    
    /**
     * Keeps the elements of a that b contains, in a's order, and duplicates in a stay duplicated.
     * A null or empty input on either side gives an empty list. The method only reads its inputs
     * and returns a new list. Example: a = [A, B, A], b = [A] gives [A, A].
     */
    private List<User> retainAll(List<User> a,List<User> b){
  	   List<User> newList = new ArrayList<User>();
  	   if (null==a || a.size()<1){
  		   return newList;
  	   }
  	   if (null==b || b.size()<1){
  		   return newList;
  	   }
  	   
  	   for (int i=0;i<a.size();i++){
  		   // Each check is b.contains, a linear scan of b for every element of a.
  		   if (b.contains(a.get(i))){
  			   newList.add(a.get(i));
  		   }
  	   }
  	  
  	   return newList;
     }
}

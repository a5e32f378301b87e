/*
 * Spring-managed bean that builds the process engine from a configuration resource and closes it
 * when Spring destroys the bean. Spring injects the application context, which is kept in a static
 * field so that the static getBean methods can look up beans from anywhere. createProcessEngine
 * needs that context, so it must run after injection.
 */
package ixrano.platform6.bpm.pvm.internal.processengine;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.pvm.internal.cfg.ConfigurationImpl;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

/***
 * BPM引擎初始化类 
 */
@Service
public class SpringHelper implements ApplicationContextAware,DisposableBean {
  /**
   * Static and shared by every instance. It stays null until Spring calls setApplicationContext,
   * so calling getBean earlier throws a NullPointerException.
   */
  protected  static ApplicationContext applicationContext;
  /**
   * Classpath-style resource path, which setJbpmCfg can replace before the engine is built.
   */
  protected  String bpmCfg = "ixrano/platform6/bpm/cfg/bpm.cfg.xml";
  protected ProcessEngine processEngine;
  
  public void setJbpmCfg(String bpmCfg) {
    this.bpmCfg = bpmCfg;
  }

  @Override
  public void setApplicationContext(ApplicationContext applicationContext)
      throws BeansException {
    SpringHelper.applicationContext = applicationContext;
  } 

  public ProcessEngine createProcessEngine(){
      // The engine is kept so that destroy can close it. Calling this again replaces the reference
      // without closing the earlier engine.
      processEngine = new ConfigurationImpl().springInitiated(applicationContext)
    .setResource(bpmCfg)
    .buildProcessEngine(); 
      
      return processEngine;
  }  
  
  public static <T> T getBean(String beanName){
     return (T)applicationContext.getBean(beanName);
  }
  
  public static <T> T getBean(Class<T> clazz){
    return (T)applicationContext.getBean(clazz);
  }

  @Override
  public void destroy() throws Exception {
    if(processEngine!=null){
      processEngine.close();
      // Clearing the field makes a second destroy do nothing.
      processEngine=null;
    }
  } 
  
}

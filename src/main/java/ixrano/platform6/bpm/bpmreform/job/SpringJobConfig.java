package ixrano.platform6.bpm.bpmreform.job;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 定时任务注解配置类
 */
@Configuration
@EnableScheduling
public class SpringJobConfig {
    
}

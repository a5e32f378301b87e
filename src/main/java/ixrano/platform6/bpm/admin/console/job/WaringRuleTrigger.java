package ixrano.platform6.bpm.admin.console.job;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.Trigger;
import org.springframework.scheduling.TriggerContext;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

/**
 * Schedules a warning job by the rule (JOB_RULE_, a cron expression) of its type's row in BPM_WARING,
 * read each time the next run is computed. While no run is due within a second (no row, no rule, or a
 * later run), the row is read again a second later, so a changed row takes effect without restart;
 * {@link #run()} runs the job only when a run of the rule is due.
 */
public class WaringRuleTrigger implements Trigger, Runnable {

    private static final Logger log = LoggerFactory.getLogger(WaringRuleTrigger.class);

    private static final long RECHECK_MILLIS = 1000;

    private final String waringType;

    private final Runnable job;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private volatile boolean due;

    private String invalidRule;

    public WaringRuleTrigger(String waringType, Object job, String method) throws NoSuchMethodException {
        this.waringType = waringType;
        this.job = new ScheduledMethodRunnable(job, method);
    }

    @Override
    public Date nextExecutionTime(TriggerContext triggerContext) {
        Date recheck = new Date(System.currentTimeMillis() + RECHECK_MILLIS);
        List<String> rules = jdbcTemplate.queryForList("select JOB_RULE_ from BPM_WARING where WARING_TYPE_ = ?", String.class, waringType);
        // the jobs read only a type's single row
        String rule = rules.size() == 1 ? StringUtils.trimToNull(rules.get(0)) : null;
        Date next = null;
        if (rule != null) {
            try {
                next = new CronTrigger(rule).nextExecutionTime(triggerContext);
            } catch (IllegalArgumentException e) {
                if (!rule.equals(invalidRule)) {
                    log.warn("Warning {} does not run: its rule '{}' is no cron expression ({})", waringType, rule, e.getMessage());
                }
            }
        }
        invalidRule = next == null ? rule : null;
        due = next != null && !next.after(recheck);
        return due ? next : recheck;
    }

    @Override
    public void run() {
        if (due) {
            job.run();
        }
    }

    @Override
    public String toString() {
        return waringType + " " + job;
    }
}

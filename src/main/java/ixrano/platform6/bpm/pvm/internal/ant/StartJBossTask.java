package ixrano.platform6.bpm.pvm.internal.ant;

import org.springframework.scheduling.config.Task;

public class StartJBossTask extends Task {

/**
* @param r The runnable instance to wrap.
*/
public StartJBossTask(final Runnable r) {
	// Hands the runnable to Spring's Task unchanged and adds no state.
	super(r);
}
}

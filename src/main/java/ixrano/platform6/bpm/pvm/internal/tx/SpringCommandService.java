package ixrano.platform6.bpm.pvm.internal.tx;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentFactory;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs each command in a Spring transaction of the configured propagation ("REQUIRED": join the
 * transaction of the thread if there is one; "REQUIRES_NEW": always a new one). A command that
 * opens a transaction gets a new environment; a command that joins one runs in the environment
 * that is current. A command that throws rolls its transaction back (checked exceptions are
 * wrapped in a BpmException).
 */
public class SpringCommandService implements CommandService {

  protected PlatformTransactionManager transactionManager;
  protected EnvironmentFactory environmentFactory;
  protected String propagation = "REQUIRED";

  @Override
  public <T> T execute(final Command<T> command) {
    TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);
    transactionTemplate.setPropagationBehaviorName("PROPAGATION_" + propagation);
    return transactionTemplate.execute(new TransactionCallback<T>() {
      @Override
      public T doInTransaction(TransactionStatus status) {
        EnvironmentImpl current = EnvironmentImpl.getCurrent();
        boolean openEnvironment = current == null || status.isNewTransaction();
        EnvironmentImpl environment = openEnvironment ? environmentFactory.openEnvironment() : current;
        try {
          return command.execute(environment);
        } catch (RuntimeException e) {
          throw e;
        } catch (Exception e) {
          throw new BpmException(e.getMessage(), e);
        } finally {
          if (openEnvironment) {
            environment.close();
          }
        }
      }
    });
  }

  public void setTransactionManager(PlatformTransactionManager transactionManager) {
    this.transactionManager = transactionManager;
  }

  public void setEnvironmentFactory(EnvironmentFactory environmentFactory) {
    this.environmentFactory = environmentFactory;
  }

  /** REQUIRED or REQUIRES_NEW (names of Spring's TransactionDefinition.PROPAGATION_ constants) */
  public void setPropagation(String propagation) {
    this.propagation = propagation;
  }
}

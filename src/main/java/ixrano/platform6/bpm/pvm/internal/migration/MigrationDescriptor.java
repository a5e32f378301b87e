package ixrano.platform6.bpm.pvm.internal.migration;

import java.io.Serializable;

/**
 * The specification of an instance migration, handed to {@link MigrationHandler#migrateInstance}.
 * The only handler, {@link AbortMigrationHandler}, ends the instance and reads nothing from it, so
 * it carries no settings.
 */
public class MigrationDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

}

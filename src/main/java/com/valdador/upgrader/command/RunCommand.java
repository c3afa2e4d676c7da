/*
 * Command "run": runs named operations of one version, where the first argument is the version and
 * the rest are operation names. An operation whose status row is COMPLETE is skipped. Otherwise
 * its dependencies are run first, recursively, and then the operation itself runs, either directly
 * when the upgrader manages its own transaction or inside the transaction template. Prototype
 * scope gives each getBean call a fresh instance.
 */
package com.valdador.upgrader.command;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.VersionInitiator;
import com.valdador.upgrader.VersionService;
import com.valdador.upgrader.VersionUpgrader;
import com.valdador.upgrader.model.ReadableException;
import com.valdador.upgrader.model.UpgraderCommand;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

@Component
@Scope("prototype")
@UpgraderCommand("run")
public class RunCommand extends AbstractCommand {
    private static final Logger log = Logger.getLogger(RunCommand.class);
    private String version;
    private String[] operations;
    private VersionUpgrader upgrader;

    @Autowired
    private JdbcService jdbc;
    @Autowired
    private VersionInitiator vi;

    @Autowired
    private VersionService vs;

    public void init(String[] args) {
        this.vi.init();
        // At least two arguments are needed. For example, {"3.1.0","documents"} sets the version
        // to 3.1.0 and the operations to {"documents"}, while {"3.1.0"} alone throws.
        if (args.length > 1) {
            version = args[0];
            upgrader = helper.getUpgrader(version);
            operations = Arrays.copyOfRange(args, 1, args.length);
        } else {
            throw new ReadableException("Nie podano nazw operacji");
        }
    }

    public void execute() {
        for (final String operation : operations) {
            execute(operation);
        }
    }

    private void execute(final String operation) {
        // The completion check comes before the dependencies, so an operation that is already done
        // does not cause its dependencies to run again.
        if (this.vs.isOperationComplete(operation, this.version)) {
            log.info("Operacja: " + operation + " dla wersji: " + this.version + " została już wykonana.");
            return;
        }
        String[] dependencies = this.upgrader.getDependencies(operation);
        if (dependencies.length > 0) {
            for (String dependency : dependencies) {
                execute(dependency);
            }
        }
        if (this.upgrader.hasManualTransaction(operation)) {
            this.upgrader.execute(operation);
        } else {
            // The transaction covers only this one operation; each dependency ran in its own call
            // before this point.
            this.jdbc.getTransactionTemplate().execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    RunCommand.this.upgrader.execute(operation);
                }
            });
        }
    }
}

/*
 * Command "list": with no arguments it prints every upgrader the helper reports and then the
 * operations of each; with a version argument it prints only that version's operations.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.Upgrader;
import com.valdador.upgrader.VersionUpgrader;
import com.valdador.upgrader.model.UpgradeOperation;
import com.valdador.upgrader.model.UpgraderCommand;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand("list")
public class ListCommand extends AbstractCommand {

    private static final Logger log = Logger.getLogger(Upgrader.class);

    private String version;

    private boolean listAll = true;

    @Override
    public void init(String[] args) {
        // listAll starts as true, so only a first argument switches to single-version mode; any
        // further arguments are ignored.
        if (args.length > 0) {
            version = args[0];
            listAll = false;
        }
    }

    public void execute() {
        if (listAll) {
            listAll();
        } else {
            listOne(this.version);
        }
    }

    private void listOne(String version) {
        List<UpgradeOperation> operations = helper.getOperationsForVersion(version);
        printer.printOperations(operations, version.toString());
    }

    private void listAll() {
        List<VersionUpgrader> upgraders = helper.getAllUpgraders();
        log.info("Lista dostępnych aktualizacji:");
        printer.printUpgraders(upgraders);

        log.info("\nOperacje dla poszczególnych wersji:\n");
        for (VersionUpgrader versionUpgrader : upgraders) {
            listOne(versionUpgrader.getVersion());
        }

    }

}

/*
 * Reports upgrade state. It logs the highest completed version, then prints every version that is
 * not complete and lists the operations of the first of these in versionOrder. getCurrentVersion
 * throws when no version is complete, so in that case the command stops before printing anything.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.VersionInitiator;
import com.valdador.upgrader.VersionService;
import com.valdador.upgrader.model.Operation;
import com.valdador.upgrader.model.SystemVersion;
import com.valdador.upgrader.model.UpgraderCommand;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand(CheckCommand.NAME)
public class CheckCommand extends AbstractCommand {

    private static final Logger log = Logger.getLogger(CheckCommand.class);

    static final String NAME = "check";

    @Autowired
    private VersionService vs;

    @Autowired
    private VersionInitiator vi;

    public void execute() {
        vi.init();
        log.info("Aktualny status aktualizacji:");
        SystemVersion currentVersion = vs.getCurrentVersion();
        log.info("Obecna wersja systemu: " + currentVersion.getVer());
        List<SystemVersion> nextVersions = vs.getNextVersions();
        // The list is empty when every recorded version is COMPLETE.
        if (nextVersions.isEmpty()) {
            log.info("Brak dostępnych aktualizacji");
        } else {
            log.info("Status realizacji aktualizacji:");
            printer.printVersions(nextVersions);
            // Only the first pending version in versionOrder has its operations listed. The others
            // appear with their status only.
            String nextVersion = nextVersions.get(0).getVer();

            List<Operation> operations = vs.getOperations(nextVersion);
            log.info("Lista operacji dla wersji " + nextVersion + ": ");
            printer.printOperations(operations);
        }
    }

}

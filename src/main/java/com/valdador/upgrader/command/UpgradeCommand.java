/*
 * Command "upgrade": moves the system from the current completed version toward the target version
 * given as the first argument. It gets from the helper the upgraders between the current
 * versionOrder and the target. For each one, it runs the required operations through a fresh
 * RunCommand and then checks the database. A version with no pending operations is marked COMPLETE
 * and the loop moves on; if any operation is still pending, the loop stops and later versions are
 * not attempted.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.VersionInitiator;
import com.valdador.upgrader.VersionService;
import com.valdador.upgrader.VersionUpgrader;
import com.valdador.upgrader.model.Operation;
import com.valdador.upgrader.model.ReadableException;
import com.valdador.upgrader.model.UpgraderCommand;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand(UpgradeCommand.NAME)
public class UpgradeCommand extends AbstractCommand {

    private static final Logger log = Logger.getLogger(UpgradeCommand.class);

    private String version;

    @Autowired
    private VersionService vs;

    @Autowired
    private VersionInitiator vi;

    @Autowired
    private ApplicationContext ctx;

    static final String NAME = "upgrade";

    @Override
    public void init(String[] args) {
        vi.init();

        if (args.length > 0) {
            version = args[0];
        } else {
            throw new ReadableException("Nie podano wersji docelowej");
        }
    }

    public void execute() {
        List<VersionUpgrader> list = helper.getUpgraders(vs.getCurrentVersion().getVersionOrder(), version);
        for (VersionUpgrader vu : list) {
            // Builds the version followed by its required operation names, which is the shape
            // RunCommand.init expects. If there are no required operations, the array holds only
            // the version, and RunCommand.init throws ReadableException.
            String[] args = ArrayUtils.addAll(new String[] { vu.getVersion().toString() }, helper.getRequiredOperations(vu.getVersion()));
            // Because RunCommand has prototype scope, each version gets a new instance, so no
            // version or operations carry over from the previous one.
            RunCommand run = ctx.getBean(RunCommand.class);
            run.init(args);
            run.execute();

            if (!checkUpgradeComplete(vu.getVersion())) {
                break;
            }
        }
    }

    /**
     * Returns true only when no operation of the version is left. If only non-required operations
     * remain, for example two optional ones, requiredOperations stays 0 and only the log message
     * changes. It still returns false, the version is not marked COMPLETE and the upgrade loop
     * stops.
     */
    private boolean checkUpgradeComplete(String version) {
        log.info("************Sprawdzam obecny stan akutalizacji dla wersji " + version + "***************\n");
        List<Operation> operations = vs.getUncompleteOperations(version);
        if (operations.isEmpty()) {
            log.info("Wszystkie operacje zostały dla wersji " + version + " zakończone pomyślnie");
            vs.completeUpgrade(version);
            return true;
        }

        log.info("Lista operacji które nie zostały jeszcze wykonane dla wersji " + version + ":");
        int requiredOperations = 0;
        for (Operation operation : operations) {
            log.info("\t -" + operation);
            if (operation.isRequired()) {
                requiredOperations++;
            }
        }
        if (requiredOperations > 0) {
            log.info("Upgrade do wersji: " + version + " nie został w pełni zakończony. Sprawdź pliki main.log, error.log i all.log by uzyskać szczegółowe informacje");
        } else {
            log.info("Wszystkie wymagane operacje zostały zakończone pomyślnie.");
            log.info("Pozostałe operacje muszą zostać wykonane ręcznie za pomocą ugradera poprzez bezpośrednie wpisanie nazwy i wersji operacji w agrumentach. Przykładowa komenda: run 3.1.0 documents");
        }
        return false;
    }

}

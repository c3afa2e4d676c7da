/*
 * Default command, chosen by CommandFactory when no arguments are given: it prints program
 * information using the upgrader version constant.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.Upgrader;
import com.valdador.upgrader.UpgraderConstants;
import com.valdador.upgrader.model.UpgraderCommand;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand(value = "info", defaultCommand = true)
public class PrintInfoCommand extends AbstractCommand {

    private static final Logger log = Logger.getLogger(Upgrader.class);

    public void execute() {
        log.debug("Brak parametrów wejściowych. Wyświetlam informacje o programie");
        printer.printUpgraderInfo(UpgraderConstants.UPGRADER_VERSION);
    }

}

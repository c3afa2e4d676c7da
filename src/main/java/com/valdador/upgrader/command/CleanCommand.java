/*
 * Command "clean": calls VersionService.clean, which drops both tracking tables and with them
 * every recorded version and operation status; a table that does not exist is skipped.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.VersionService;
import com.valdador.upgrader.model.UpgraderCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand(CleanCommand.NAME)
public class CleanCommand extends AbstractCommand {

    public static final String NAME = "clean";

    @Autowired
    private VersionService vs;

    public void execute() {
        vs.clean();
    }

}

package com.valdador.upgrader.command;

import com.valdador.upgrader.VersionInitiator;
import com.valdador.upgrader.model.UpgraderCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@UpgraderCommand(InitCommand.NAME)
public class InitCommand extends AbstractCommand {

    public static final String NAME = "init";

    @Autowired
    private VersionInitiator vi;

    /**
     * Creates or brings up to date the version and operation tracking tables and records the
     * versions after the current one.
     */
    public void execute() {
        vi.init();
    }

}

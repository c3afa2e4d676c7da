/*
 * Base class for commands that supplies the autowired printer and helper and an empty init, so a
 * command that takes no arguments only has to implement execute.
 */
package com.valdador.upgrader.command;

import com.valdador.upgrader.UpgradeHelper;
import com.valdador.upgrader.UpgradePrinter;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCommand implements Command {

    @Autowired
    protected UpgradePrinter printer;

    @Autowired
    protected UpgradeHelper helper;

    @Override
    public void init(String[] args) {

    }

}

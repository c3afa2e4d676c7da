package com.valdador.upgrader.v31;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * MSSQL database created by importing a .bak structure, whose shark id column is objectid: its
 * scripts come from the mssql-imported directory.
 */
@Component("msImportedUpgrader")
@Lazy(true)
public class MicrosoftSqlImportedUpgrader extends MicrosoftSqlUpgrader {

    @Override
    public String getScriptDirectory() {
        return "mssql-imported";
    }

}

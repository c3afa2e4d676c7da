package com.valdador.upgrader.v31;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The SQL of BaseSqlUpgrader is PostgreSQL's, so only the script directory is named here.
 */
@Component
@Lazy(true)
public class PostgreSqlUpgrader extends BaseSqlUpgrader {

    @Override
    public String getScriptDirectory() {
        return "postgresql";
    }

}

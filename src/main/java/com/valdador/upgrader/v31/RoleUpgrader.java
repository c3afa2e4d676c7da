package com.valdador.upgrader.v31;

import com.valdador.jdbc.JdbcService;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Przenosi powiązania stanowisk z rolami ze starej tabeli pm_positionrole, w której rola jest
 * zapisana nazwą, do tabel pm_roles i pm_position_role.
 */
@Component
public class RoleUpgrader {

    private static Logger log = Logger.getLogger(RoleUpgrader.class);

    @Autowired
    private JdbcService jdbc;

    /**
     * A role name not yet in pm_roles gets the next id; a pair already in pm_position_role is
     * skipped, so a rerun adds nothing.
     */
    public void updateRoles() {
        JdbcTemplate tpl = jdbc.getJdbcTemplate();
        List<Map<String, Object>> pairs = tpl.queryForList("select positionid, roleid from pm_positionrole");
        for (Map<String, Object> pair : pairs) {
            Long positionId = Long.valueOf(pair.get("positionid").toString().trim());
            Long roleId = getRoleId(tpl, pair.get("roleid").toString());
            Long moved = tpl.queryForObject("select count(*) from pm_position_role where positionid=? and roleid=?", Long.class,
                    positionId, roleId);
            if (moved == 0) {
                tpl.update("insert into pm_position_role (positionid, roleid) values (?,?)", positionId, roleId);
            }
        }
        log.debug("Przeniesiono role stanowisk do tabel pm_roles i pm_position_role: " + pairs.size());
    }

    private Long getRoleId(JdbcTemplate tpl, String name) {
        List<Long> ids = tpl.queryForList("select id from pm_roles where name=?", Long.class, name);
        if (!ids.isEmpty()) {
            return ids.get(0);
        }
        Long id = tpl.queryForObject("select coalesce(max(id), 0) + 1 from pm_roles", Long.class);
        tpl.update("insert into pm_roles (id, name) values (?,?)", id, name);
        log.debug("Utworzono rolę: " + name);
        return id;
    }

}

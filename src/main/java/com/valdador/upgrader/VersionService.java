/*
 * Records and queries upgrade progress in two tables: one row per version, holding its status and
 * versionOrder, and one row per operation of each version, holding its name, status and type.
 * createNextVersionsStatus and createNextVersionsOperationsStatus add NOT_STARTED rows only for
 * versions and operations not already stored, so they can be called again without creating
 * duplicates. Commands then read progress through the query methods. completeOperation marks one
 * operation COMPLETE and then marks its version COMPLETE once none of that version's operations is
 * left incomplete. Statuses are stored as the enum's toString text, and rows are mapped onto
 * SystemVersion and Operation by column name.
 */
package com.valdador.upgrader;

import com.valdador.jdbc.JdbcService;
import com.valdador.upgrader.model.Operation;
import com.valdador.upgrader.model.SystemVersion;
import com.valdador.upgrader.model.UpgradeOperation;
import com.valdador.upgrader.model.UpgradeStatus;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

@Service
public class VersionService {

    private static final Logger log = Logger.getLogger(VersionService.class);

    @Autowired
    private JdbcService jdbc;

    /**
     * Adds a NOT_STARTED row for each upgrader whose version string has no row yet. Versions that
     * already have a row keep their status, so calling this again after a partial upgrade does not
     * reset progress. An empty list only logs a message.
     */
    public void createNextVersionsStatus(List<VersionUpgrader> versions) {
        if (versions.isEmpty()) {
            log.info("Brak dostępnych aktualizacji. Obecna wersja systemu jest akutalna");
            return;
        }
        for (VersionUpgrader version : versions) {
            if (!versionExist(version.getVersion())) {
                SystemVersion sv = new SystemVersion();
                sv.setStatus(UpgradeStatus.NOT_STARTED);
                sv.setVer(version.getVersion());
                sv.setVersionOrder(version.getVersionOrder());
                save(sv);
                log.info("Zapisuje status wersji: " + version.getVersion() + " Status: " + sv.getStatus().toString());
            }
        }
    }

    /**
     * No empty check is needed here because an empty list simply skips the loop; for each version,
     * operations that already have a row are left unchanged.
     */
    public void createNextVersionsOperationsStatus(List<VersionUpgrader> ugraders) {
        for (VersionUpgrader versionUpgrader : ugraders) {
            List<UpgradeOperation> ops = versionUpgrader.getOperations();
            createOperationsStatus(ops, versionUpgrader.getVersion());
        }
    }

    void save(SystemVersion sv) {
        StringBuilder query = new StringBuilder();
        query.append("insert into ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" (ver,status,version,versionOrder) values (?,?,?,?) ");

        // The bind values follow the column order ver, status, version, versionOrder.
        jdbc.getJdbcTemplate().update(query.toString(), sv.getVer(), sv.getStatus().toString(), 3.1, sv.getVersionOrder());

    }

    /**
     * Returns the newest completed version: among COMPLETE rows, the one with the highest
     * versionOrder. For example, with orders 1 to 3 COMPLETE and order 4 RUNNING, it returns order
     * 3. If no version is COMPLETE it throws, and CheckCommand and UpgradeCommand do not catch
     * that.
     */
    public SystemVersion getCurrentVersion() {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" where status=? order by versionOrder desc");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class), UpgradeStatus.COMPLETE.toString());
        if (list.isEmpty()) {
            throw new RuntimeException("Brak wersji w bazie danych");
        }
        return list.get(0);

    }

    /**
     * Returns the first row whose ver equals the argument, or null when there is none.
     */
    public SystemVersion getVersion(String version) {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" where ver=? ");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class), version);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * createNextVersionsStatus relies on this check to avoid inserting a second row for the same
     * version.
     */
    public boolean versionExist(String version) {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" where  ver=?");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class), version);
        if (list.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Returns null when no row matches. operationExists and isOperationComplete both treat that
     * null as "not done".
     */
    public Operation getOperation(String name, String version) {
        String query = "select * from pm_upgrade_status";
        query += " where name=? and version=?";

        List<Operation> list = jdbc.getJdbcTemplate().query(query, new BeanPropertyRowMapper<>(Operation.class), name, version);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public List<Operation> getOperations(String version) {
        String query = "select * from pm_upgrade_status";
        query += " where version=?";

        List<Operation> list = jdbc.getJdbcTemplate().query(query, new BeanPropertyRowMapper<>(Operation.class), version);
        return list;
    }

    /**
     * The update must come before the check, because the check counts rows that are not COMPLETE,
     * and that count includes this operation until it is updated. If the name and version match no
     * row, nothing changes, yet the version can still be marked complete when no other operation
     * of it is pending.
     */
    public void completeOperation(String name, String version) {
        StringBuilder query = new StringBuilder();
        query.append("update ");
        query.append(UpgraderConstants.UPGRADE_STATUS_TABLE);
        query.append(" set status=? ");
        query.append(" where  name=? and version=? ");

        jdbc.getJdbcTemplate().update(query.toString(), UpgradeStatus.COMPLETE.toString(), name, version);
        log.info("Zmieniono pomyślnie status operacji " + name + " na " + UpgradeStatus.COMPLETE + " w wersji " + version);
        checkVersionUpgradeComplete(version);
    }

    /**
     * Example: for a version with operations a and b, completing a leaves b pending, so nothing
     * changes. Completing b then empties the list, and the version becomes COMPLETE.
     */
    private void checkVersionUpgradeComplete(String version) {
        String query = "select * from pm_upgrade_status";
        query += " where version=? and status!=?";

        List<Operation> list = jdbc.getJdbcTemplate().query(query, new BeanPropertyRowMapper<>(Operation.class), version, UpgradeStatus.COMPLETE.toString());
        if (list.isEmpty()) {
            log.info("Wszystkie operacje dla wersji " + version + " zostały wykonane");
            log.info("Zmieniam status wersji " + version + " na COMPLETE");
            completeUpgrade(version);
        }
    }

    /**
     * Skips names that already have a row, so seeding a version a second time adds only operations
     * that are new.
     */
    private void createOperationsStatus(List<UpgradeOperation> operations, String version) {
        for (UpgradeOperation uo : operations) {
            if (!operationExists(uo.value(), version)) {
                createOperation(uo, version);
            }
        }
    }

    /**
     * The returned Operation is built from the values that were inserted, not read back from the
     * table.
     */
    private Operation createOperation(UpgradeOperation uo, String version) {
        StringBuilder query = new StringBuilder();
        query.append("insert into ");
        query.append(UpgraderConstants.UPGRADE_STATUS_TABLE);
        query.append(" (name,version,status,type) values (?,?,?,?) ");

        jdbc.getJdbcTemplate().update(query.toString(), uo.value(), version, UpgradeStatus.NOT_STARTED.toString(), uo.type().toString());

        Operation op = new Operation(uo.value(), version, UpgradeStatus.NOT_STARTED, uo.type());
        log.info("Zapisano status operacji: " + op);
        return op;

    }

    private boolean operationExists(String name, String version) {
        Operation op = getOperation(name, version);
        if (op == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns every pending row of the version whether it is required or not; UpgradeCommand does
     * its own check on isRequired.
     */
    public List<Operation> getUncompleteOperations(String version) {
        String query = "select * from pm_upgrade_status";
        query += " where status!=? and version=?";

        List<Operation> list = jdbc.getJdbcTemplate().query(query, new BeanPropertyRowMapper<>(Operation.class), UpgradeStatus.COMPLETE.toString(), version);
        return list;
    }

    public void completeUpgrade(String version) {
        setStatus(version, UpgradeStatus.COMPLETE);

    }

    /**
     * Returns the first version by versionOrder that is not COMPLETE, or null when all are complete.
     */
    public SystemVersion getNextVersion() {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" where status!=? order by versionOrder asc");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class), UpgradeStatus.COMPLETE.toString());
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Sorts by the ver column, unlike the other version queries, which sort by versionOrder.
     */
    public List<SystemVersion> getAllVersons() {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" order by ver asc");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class));
        return list;
    }

    /**
     * Returns every version that is not COMPLETE, in versionOrder. Its first element is the same
     * row that getNextVersion returns.
     */
    public List<SystemVersion> getNextVersions() {
        StringBuilder query = new StringBuilder();
        query.append("select * from ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" where status!=? order by versionOrder asc");

        List<SystemVersion> list = jdbc.getJdbcTemplate().query(query.toString(), new BeanPropertyRowMapper<>(SystemVersion.class), UpgradeStatus.COMPLETE.toString());
        return list;
    }

    /**
     * Only sets the version's status to RUNNING; no operation is run here.
     */
    public void runUpgrade(String version) {
        setStatus(version, UpgradeStatus.RUNNING);

    }

    /**
     * When no row has this ver the update changes nothing, and no error is raised here.
     */
    private void setStatus(String version, UpgradeStatus status) {
        log.info("Zmieniam status upgradu " + version + " na " + status);
        StringBuilder query = new StringBuilder();
        query.append("update ");
        query.append(UpgraderConstants.VERSION_TABLE);
        query.append(" set status=? ");
        query.append(" where ver=? ");

        jdbc.getJdbcTemplate().update(query.toString(), status.toString(), version);
        log.info("Zmieniono pomyślnie status wersji " + version + " na " + status);
    }

    /**
     * Drops both tracking tables when they exist, which removes all recorded version and operation
     * progress.
     */
    public void clean() {
        if (jdbc.doesTableExist(UpgraderConstants.VERSION_TABLE)) {
            executeUpdate("drop table pm_sysversion");
        }
        if (jdbc.doesTableExist(UpgraderConstants.UPGRADE_STATUS_TABLE)) {
            executeUpdate("drop table pm_upgrade_status");
        }
    }

    private void executeUpdate(String sql) {
        log.info(sql);
        jdbc.executeUpdate(sql);
    }

    /**
     * Returns true only if a row exists and its status is COMPLETE; a missing row counts as not
     * complete. RunCommand uses this to skip work that is already done.
     */
    public boolean isOperationComplete(String operation, String version) {
        Operation op = getOperation(operation, version);
        if (op != null && op.getStatus() == UpgradeStatus.COMPLETE) {
            return true;
        }
        return false;
    }

}

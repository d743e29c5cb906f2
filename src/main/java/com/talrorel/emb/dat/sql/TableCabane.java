/*
 * Wraps an ORMLite DAO for Refuge_cabane rows, obtained once from DatabaseHelper, and offers
 * create, update, delete, lookup by object id and a full listing. Every method catches
 * SQLException, prints its trace and returns a neutral value (0 or null), so callers cannot tell a
 * failure from an empty result.
 */
package com.talrorel.emb.dat.sql;

import com.talrorel.emb.biz.sql.DatabaseHelper;
import com.talrorel.emb.dat.sql.models.Refuge_cabane;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class TableCabane {

    Dao<Refuge_cabane, String> cabaneRefugeDao;

    public TableCabane(DatabaseHelper db) {
        try {
            // If the helper throws, the trace is printed and construction still completes with the
            // DAO field unset, which every method below dereferences.
            cabaneRefugeDao = db.getCabaneDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Refuge_cabane cabane) {
        int res = 0;
        try {
            // The result is the number of rows affected as reported by ORMLite, so 0 means either
            // nothing written or a caught failure.
            res = cabaneRefugeDao.create(cabane);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int update(Refuge_cabane cabane) {
        int res = 0;
        try {
            res = cabaneRefugeDao.update(cabane);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int delete(Refuge_cabane cabane) {
        int res = 0;
        try {
            res = cabaneRefugeDao.delete(cabane);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Refuge_cabane getByObjectId(String objectId) {
        Refuge_cabane res = null;
        try {
            QueryBuilder<Refuge_cabane, String> qb = cabaneRefugeDao.queryBuilder();
            // Builds WHERE objectid = ? with the given string; queryForFirst then returns the
            // first match, or null when none matches or the query fails.
            qb.where().eq("objectid", objectId);
            PreparedQuery<Refuge_cabane> pq = qb.prepare();
            res = cabaneRefugeDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<Refuge_cabane> getAll(){
        List<Refuge_cabane> res = null;
        try {
            // Returns null on failure, whereas a table with no rows gives an empty list.
            res = cabaneRefugeDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

}

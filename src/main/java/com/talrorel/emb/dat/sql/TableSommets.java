/*
 * Wraps the ORMLite DAO for summit rows (Sommets) in the same shape as the other table classes,
 * mapping every SQLException to a printed trace and a 0 or null return.
 */
package com.talrorel.emb.dat.sql;

import com.talrorel.emb.biz.sql.DatabaseHelper;
import com.talrorel.emb.dat.sql.models.Sommets;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class TableSommets {

    Dao<Sommets, String> sommetDao;

    public TableSommets(DatabaseHelper db) {
        try {
            // If the DAO cannot be obtained, the exception is printed and the field stays unset
            // for the methods that follow.
            sommetDao = db.getSommetDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Sommets sommet) {
        int res = 0;
        try {
            res = sommetDao.create(sommet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int update(Sommets sommet) {
        int res = 0;
        try {
            res = sommetDao.update(sommet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int delete(Sommets sommet) {
        int res = 0;
        try {
            // Deletion goes by the entity's id; the return is the row count, 0 also after a caught
            // failure.
            res = sommetDao.delete(sommet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Sommets getByObjectId(String objectId) {
        Sommets res = null;
        try {
            QueryBuilder<Sommets, String> qb = sommetDao.queryBuilder();
            // Filters on objectid and returns the first hit, or null for no hit or a failed query.
            qb.where().eq("objectid", objectId);
            PreparedQuery<Sommets> pq = qb.prepare();
            res = sommetDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<Sommets> getAll(){
        List<Sommets> res = null;
        try {
            // Distinguish null (failure) from an empty list (no rows).
            res = sommetDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

}

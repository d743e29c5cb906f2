/*
 * Wraps the ORMLite DAO for trail rows (Sentiers) with create, update, delete, lookup by object id
 * and full listing. Each call catches SQLException, prints it and returns 0 or null in place of
 * throwing.
 */
package com.talrorel.emb.dat.sql;

import com.talrorel.emb.biz.sql.DatabaseHelper;
import com.talrorel.emb.dat.sql.models.Sentiers;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class TableSentiers {

    Dao<Sentiers, String> sentiersDao;

    public TableSentiers(DatabaseHelper db) {
        try {
            // A failure here is only printed, leaving the DAO field unset for every later call.
            sentiersDao = db.getSentierDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Sentiers sentier) {
        int res = 0;
        try {
            // Returns ORMLite's count of created rows; 0 also covers a caught exception.
            res = sentiersDao.create(sentier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int update(Sentiers sentier) {
        int res = 0;
        try {
            res = sentiersDao.update(sentier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int delete(Sentiers sentier) {
        int res = 0;
        try {
            res = sentiersDao.delete(sentier);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Sentiers getByObjectId(String objectId) {
        Sentiers res = null;
        try {
            QueryBuilder<Sentiers, String> qb = sentiersDao.queryBuilder();
            // queryForFirst keeps only the first matching row, and gives null when nothing matches
            // or the query fails.
            qb.where().eq("objectid", objectId);
            PreparedQuery<Sentiers> pq = qb.prepare();
            res = sentiersDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<Sentiers> getAll(){
        List<Sentiers> res = null;
        try {
            // null means the query failed; no rows means an empty list.
            res = sentiersDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

}

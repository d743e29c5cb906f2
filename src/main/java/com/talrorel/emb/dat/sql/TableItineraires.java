/*
 * Same wrapper pattern as for cabins, here over the DAO for Itineraires: each call delegates to
 * ORMLite and turns SQLException into a printed trace plus 0 or null. Construction fetches the DAO
 * once from DatabaseHelper, and all methods share it.
 */
package com.talrorel.emb.dat.sql;

import com.talrorel.emb.biz.sql.DatabaseHelper;
import com.talrorel.emb.dat.sql.models.Itineraires;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class TableItineraires {

    Dao<Itineraires, String> itineraireDao;

    public TableItineraires(DatabaseHelper db) {
        try {
            // On SQLException the trace is printed and the constructor returns normally, leaving
            // the DAO field unset for the methods below.
            itineraireDao = db.getItineraireDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int create(Itineraires itineraire) {
        int res = 0;
        try {
            res = itineraireDao.create(itineraire);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int update(Itineraires itineraire) {
        int res = 0;
        try {
            // update and delete locate the row through the entity's id field (OBJECTID), so the
            // object passed must carry the right id.
            res = itineraireDao.update(itineraire);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public int delete(Itineraires itineraire) {
        int res = 0;
        try {
            res = itineraireDao.delete(itineraire);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public Itineraires getByObjectId(String objectId) {
        Itineraires res = null;
        try {
            QueryBuilder<Itineraires, String> qb = itineraireDao.queryBuilder();
            // The lookup matches the column on the string argument; no row and a failed query both
            // yield null.
            qb.where().eq("objectid", objectId);
            PreparedQuery<Itineraires> pq = qb.prepare();
            res = itineraireDao.queryForFirst(pq);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<Itineraires> getAll(){
        List<Itineraires> res = null;
        try {
            // null here signals failure; an empty table gives an empty list.
            res = itineraireDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

}

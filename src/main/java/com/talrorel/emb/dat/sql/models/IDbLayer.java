/*
 * Common view of a map layer row: an integer object id, a map of attributes and the geometry as a
 * string.
 */
package com.talrorel.emb.dat.sql.models;

import java.util.Map;

public interface IDbLayer{

    int getObjectid();

    Map<String, Object> getAttributes();

    String getShape();
}

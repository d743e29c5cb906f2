/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.talrorel.emb.dat.config.json.models;

public class LegendObject {
}

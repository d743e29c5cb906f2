/*
 * Holds the parsed application configuration: lists of layers, legend entries, basemaps, caches,
 * search definitions, templates and tpk entries, keyed maps of modules and info, the map settings
 * and a last update date. A getter and setter pair exposes each part. Four lookup methods scan one
 * list in order for the first entry whose id equals the given string. Nothing is initialized, so
 * every list and map stays null until its setter runs, and a lookup on a list that was never set
 * throws NullPointerException.
 */
package com.talrorel.emb.dat.config.json;

import com.talrorel.emb.dat.config.json.models.AppInfoObject;
import com.talrorel.emb.dat.config.json.models.BasemapObject;
import com.talrorel.emb.dat.config.json.models.GanalyticsObject;
import com.talrorel.emb.dat.config.json.models.LayerObject;
import com.talrorel.emb.dat.config.json.models.LegendObject;
import com.talrorel.emb.dat.config.json.models.MapCacheObject;
import com.talrorel.emb.dat.config.json.models.MapConfig;
import com.talrorel.emb.dat.config.json.models.SearchObject;
import com.talrorel.emb.dat.config.json.models.TemplateCacheObject;
import com.talrorel.emb.dat.config.json.models.TemplateObject;
import com.talrorel.emb.dat.config.json.models.TpkObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class ConfigObject {
	
	private ArrayList<LayerObject> layers;

	private ArrayList<LegendObject> legend;
	private ArrayList<BasemapObject> basemaps;
	private ArrayList<MapCacheObject> mapCache;
	private ArrayList<TemplateCacheObject> templateCache;
	private ArrayList<SearchObject> search;
	private ArrayList<TemplateObject> templates;
	private ArrayList<TpkObject> tpk;
    
    /**
     * LinkedHashMap keeps keys in insertion order, so iterating modules follows the order in which
     * entries were added.
     */
    private LinkedHashMap<String, GanalyticsObject> modules;
	
	
	private LinkedHashMap<String, AppInfoObject> info;
	private MapConfig map;
	
	// ----------------------------------------------------------------------------------------
	private Date lastUpdate;
	
	// ----------------------------------------------------------------------------------------
	public Date getLastUpdate() {
		return lastUpdate;
	}

	// ----------------------------------------------------------------------------------------
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	// ----------------------------------------------------------------------------------------
	public LinkedHashMap<String, GanalyticsObject> getModules() {
		return modules;
	}

	// ----------------------------------------------------------------------------------------
	public void setModules(LinkedHashMap<String, GanalyticsObject> modules) {
		this.modules = modules;
	}

	// ----------------------------------------------------------------------------------------
	public LinkedHashMap<String,AppInfoObject> getInfo() {
		return info;
	}

	// ----------------------------------------------------------------------------------------
	public void setInfo(LinkedHashMap<String,AppInfoObject> info) {
		this.info = info;
	}

	// ----------------------------------------------------------------------------------------
	public MapConfig getMap() {
		return map;
	}

	// ----------------------------------------------------------------------------------------
	public void setMap(MapConfig map) {
		this.map = map;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<TemplateObject> getTemplates() {
		return templates;
	}

	// ----------------------------------------------------------------------------------------
	public TemplateObject getTemplate(String templateId)
	{
		// Compares by calling equals on each stored id, so an entry whose id is null throws here.
		// With duplicate ids, only the first match is ever returned.
		for(TemplateObject l: getTemplates())
		{
			if (l.getId().equals(templateId)) return l;
		}
		return null;
	}
	
	// ----------------------------------------------------------------------------------------
	public void setTemplates(ArrayList<TemplateObject> templates) {
		this.templates = templates;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<BasemapObject> getBasemaps() {
		return basemaps;
	}

	// ----------------------------------------------------------------------------------------
	public BasemapObject getBasemap(String layerId)
	{
		// Same linear search as getTemplate, run over the basemaps. For example, with ids a, b, a,
		// asking for a returns the first entry.
		for(BasemapObject l: getBasemaps())
		{
			if (l.getId().equals(layerId)) return l;
		}
		return null;
	}

	// ----------------------------------------------------------------------------------------
	public void setBasemaps(ArrayList<BasemapObject> basemaps) {
		this.basemaps = basemaps;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<LayerObject> getLayers() {
		return layers;
	}

	// ----------------------------------------------------------------------------------------
	public void setLayers(ArrayList<LayerObject> layers) {
		// Keeps the caller's list rather than a copy, so getLayer sees any later additions to it.
		this.layers = layers;
	}

	// ----------------------------------------------------------------------------------------
	public LayerObject getLayer(String layerId)
	{
		// Returns null when no layer matches, so callers must check the result before using it.
		for(LayerObject l: getLayers())
		{
			if (l.getId().equals(layerId)) return l;
		}
		return null;
	}
	
	// ----------------------------------------------------------------------------------------
	public ArrayList<LegendObject> getLegend() {
		return legend;
	}

	// ----------------------------------------------------------------------------------------
	public void setLegend(ArrayList<LegendObject> legend) {
		this.legend = legend;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<SearchObject> getSearch() {
		return search;
	}

	// ----------------------------------------------------------------------------------------
	public SearchObject getSearchObject(String searchObjectId) {
		// Unlike the other lookups, this iterates the field directly instead of calling its
		// getter; a search list that was never set still throws.
		for(SearchObject so : search)
		{
			if (so.getId().equals(searchObjectId)) return so;
		}
		return null;
	}
	
	// ----------------------------------------------------------------------------------------
	public void setSearch(ArrayList<SearchObject> search) {
		// getSearchObject depends on this list, so it must be set before any search lookup.
		this.search = search;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<TemplateCacheObject> getTemplateCache() {
		return templateCache;
	}

	// ----------------------------------------------------------------------------------------
	public void setTemplateCache(ArrayList<TemplateCacheObject> templateCache) {
		this.templateCache = templateCache;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<TpkObject> getTpk() {
		return tpk;
	}

	// ----------------------------------------------------------------------------------------
	public void setTpk(ArrayList<TpkObject> tpk) {
		this.tpk = tpk;
	}

	// ----------------------------------------------------------------------------------------
	public ArrayList<MapCacheObject> getMapCache() {
		return mapCache;
	}

	// ----------------------------------------------------------------------------------------
	public void setMapCache(ArrayList<MapCacheObject> mapCache) {
		this.mapCache = mapCache;
	}
}

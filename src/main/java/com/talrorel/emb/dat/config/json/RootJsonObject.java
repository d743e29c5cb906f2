/*
 * Top-level wrapper whose single config field holds the ConfigObject; the field stays null until
 * setConfig runs.
 */
package com.talrorel.emb.dat.config.json;

public class RootJsonObject {
	
	private ConfigObject config;
	
	public RootJsonObject()
	{
		
	}
	
	public ConfigObject getConfig()
	{
		return config;
	}
	
	public void setConfig(ConfigObject item)
	{
		config = item;
	}
}

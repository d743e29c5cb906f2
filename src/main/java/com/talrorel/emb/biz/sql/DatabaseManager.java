/*
 * Builds one database helper from an Android context and hands that same helper to four table
 * wrappers, which callers then reach through accessor methods. Only the context constructor
 * creates the helper and the tables. The no-argument constructor leaves every field null, so a
 * later getHelper call would pass a null context to the helper constructor.
 */
package com.talrorel.emb.biz.sql;

import android.content.Context;

import com.talrorel.emb.dat.sql.TableCabane;
import com.talrorel.emb.dat.sql.TableItineraires;
import com.talrorel.emb.dat.sql.TableSentiers;
import com.talrorel.emb.dat.sql.TableSommets;

public class DatabaseManager
{

	private DatabaseHelper m_helper;
	private Context m_context;
	private TableCabane m_cabaneRefuge;
	private TableItineraires m_Itineraires;
	private TableSentiers m_Sentiers;
	private TableSommets m_Sommets;
	
	// ----------------------------------------------------
	public DatabaseManager()
	{

	}
	
	// ----------------------------------------------------
	public DatabaseManager(Context context)
	{
		m_context = context;
		
		// Called for its side effect of filling m_helper before the tables below are built with
		// it; without it each table would receive null.
		getHelper();
		
		m_cabaneRefuge = new TableCabane(m_helper);
		m_Itineraires = new TableItineraires(m_helper);
		m_Sentiers = new TableSentiers(m_helper);
		m_Sommets = new TableSommets(m_helper);
	}

	// ----------------------------------------------------
	public DatabaseHelper getHelper()
	{
		if (m_helper == null)
		{
			m_helper = new DatabaseHelper(m_context);
		}
		return m_helper;
	}
	/**
	 * Unlike getHelper, this returns the field as it is and never creates a helper, so it returns
	 * null after the no-argument constructor.
	 */
	public DatabaseHelper Helper()
	{
		return m_helper;
	}

	// ----------------------------------------------------
	public void releaseHelper(DatabaseHelper helper)
	{
		// Closes whichever helper is passed in, not necessarily m_helper; the field keeps its
		// reference after the close.
		if (helper != null)
		{
			helper.close();
		}
	}

	// ----------------------------------------------------
	public TableCabane CabaneRefuge()
	{
		return m_cabaneRefuge;
	}
	public TableItineraires Itineraires()
	{
		return m_Itineraires;
	}
	public TableSentiers Sentiers()
	{
		return m_Sentiers;
	}
	public TableSommets Sommets()
	{
		return m_Sommets;
	}

}

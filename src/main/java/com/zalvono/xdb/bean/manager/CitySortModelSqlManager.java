/*
 * Keeps CitySortModel rows in the app's shared xUtils DbUtils database behind a lazily created
 * singleton. Callers can bulk save, list rows with type 0 or type 1, delete every row, and map a
 * cityId to a zone name or a name back to an id. Every operation catches DbException, prints it
 * and carries on. A failed query therefore looks the same as an empty or missing result: null from
 * the list and name lookups, "" from getCityId.
 */
package com.zalvono.xdb.bean.manager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zalvono.xdb.AppContext;
import com.zalvono.xdb.bean.CitySortModel;

import java.util.List;

public class CitySortModelSqlManager {

	private static CitySortModelSqlManager citySortModelSqlManager;
	/**
	 * Read once in the constructor, so the instance keeps whatever AppContext.dbUtils held at the
	 * first getInstance call; a later reassignment there is not seen.
	 */
	public DbUtils dbUtils;

	private CitySortModelSqlManager() {
		initDb();
	}

	private void initDb() {
		dbUtils = AppContext.dbUtils;

	}
	
	/**
	 * Synchronized so two threads calling it first at the same time cannot create two managers.
	 */
	public synchronized static CitySortModelSqlManager getInstance() {
		if (citySortModelSqlManager==null) {
			citySortModelSqlManager=new CitySortModelSqlManager();
		}
		return citySortModelSqlManager;
	}
	

	public void saveCitySortModel(List<CitySortModel> list ) {
		try {
			// A failed save is only printed; the caller is not told that none, or only some, of
			// the rows were stored.
			dbUtils.saveAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		} 
	}

	public List<CitySortModel> findAllCitySortModel() {
		List<CitySortModel> list=null;
		try {
			// Returns null on DbException, so callers should check for null before iterating.
			list= dbUtils.findAll(Selector.from(CitySortModel.class).where("type", "=", 0));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
	public List<CitySortModel> findAllHotCitySortModel() {
		List<CitySortModel> list=null;
		try {
			list= dbUtils.findAll(Selector.from(CitySortModel.class).where("type", "=", 1));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void delCitySortModel() {
		try {
			dbUtils.deleteAll(CitySortModel.class);
		} catch (DbException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns null both when no row has this cityId and when the query fails.
	 */
	public String getCityName(String cityId){
		CitySortModel citySortModel;
		try {
			citySortModel = dbUtils.findFirst(Selector.from(CitySortModel.class).where("cityId", "=", cityId));
			if (citySortModel!=null) {
				return citySortModel.getZone_name();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getCityId(String zoneName){
		CitySortModel citySortModel;
		try {
			citySortModel = dbUtils.findFirst(Selector.from(CitySortModel.class).where("zone_name", "=", zoneName));
			if (citySortModel!=null) {
				// Concatenating with "" turns the id into text, e.g. 110 becomes "110"; with no
				// match or an error the method returns "" rather than null.
				return citySortModel.getCityId()+"";
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

}

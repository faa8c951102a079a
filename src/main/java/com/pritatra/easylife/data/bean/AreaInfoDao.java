/*
 * Reads and writes area records through the shared DatabaseHelper table access, and seeds that
 * table from the bundled area.json asset. init imports the file only when the table holds fewer
 * than 100 rows. Each query matches columns exactly and returns an empty list instead of throwing
 * when the database call fails with SQLException.
 */
package com.pritatra.easylife.data.bean;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AreaInfoDao
{
	public void create(AreaInfo area)
	{
		try
		{
			DatabaseHelper.getHelper().getAreaInfoDao().create(area);
		} catch (SQLException e)
		{
		}
	}
	
	public void update(AreaInfo area)
	{
		try
		{
			// createOrUpdate inserts the row when its id is absent and updates it otherwise, so
			// this also adds new areas.
			DatabaseHelper.getHelper().getAreaInfoDao().createOrUpdate(area);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void init(Context context)
	{
		try
		{
			long size = DatabaseHelper.getHelper().getAreaInfoDao().countOf();
			// A count of 100 or more counts as already seeded and skips the import; if counting
			// itself throws, the code goes on to import.
			if (size >= 100) return;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		AssetManager assets = context.getAssets();
		try
		{
			InputStream in = assets.open("area.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			in.close();
			br.close();
			
			List<AreaInfo> areaInfos = JSON.parseArray(sb.toString(), AreaInfo.class);
			// The whole parsed array is inserted in one batch call; a read, parse or insert
			// failure is only logged.
			DatabaseHelper.getHelper().getAreaInfoDao().create(areaInfos);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public List<AreaInfo> queryByType(String type)
	{
		List<AreaInfo> infos = null;
		try
		{
			infos = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("type", type).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
			// infos is still null here because the query never returned, so callers get an empty
			// list rather than null.
			if (infos == null)
			{
				infos = new ArrayList<AreaInfo>();
			}
		}
		return infos;
	}
	
	public List<AreaInfo> queryByCode(String code)
	{
		List<AreaInfo> infos = null;
		try
		{
			infos = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("code", code).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
			if (infos == null)
			{
				infos = new ArrayList<AreaInfo>();
			}
		}
		return infos;
	}
	
	public List<AreaInfo> query(String type, String parentId)
	{
		List<AreaInfo> infos = null;
		try
		{
			infos = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("type", type).and().eq("parentid", parentId).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
			if (infos == null)
			{
				infos = new ArrayList<AreaInfo>();
			}
		}
		return infos;
	}
	
	public List<AreaInfo> queryByAreaId(String areaid)
	{
		List<AreaInfo> infos = null;
		try
		{
			infos = DatabaseHelper.getHelper().getAreaInfoDao().queryBuilder().where().eq("areaid", areaid).query();
		} catch (SQLException e)
		{
			e.printStackTrace();
			if (infos == null)
			{
				infos = new ArrayList<AreaInfo>();
			}
		}
		return infos;
	}
}

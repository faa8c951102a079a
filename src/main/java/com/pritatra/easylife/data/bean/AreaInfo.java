/*
 * ORMLite maps this row of the area_info table. The four levels chain through parentid, so a
 * district's city is the row whose area_id equals that district's parentid.
 */
package com.pritatra.easylife.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the area table: a country (type "1"), province ("2"), city ("3") or district ("4").
 * parentid holds the area_id of the area one level up.
 */
@DatabaseTable(tableName = "area_info")
public class AreaInfo
{
	/**
	 * A local key that SQLite assigns on insert; it is separate from area_id, which is the value
	 * parentid refers to.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The Java field area_id maps to the column areaid, so queries that name columns must use
	 * areaid.
	 */
	@DatabaseField(columnName = "areaid")
	private String area_id;
	@DatabaseField(columnName = "parentid")
	private String parentid;
	/**
	 * type is stored as text ("1" to "4"), so compare it as a string.
	 */
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "code")
	private String code;
	@DatabaseField(columnName = "name")
	private String name;

	public String getArea_id()
	{
		return area_id;
	}

	public void setArea_id(String area_id)
	{
		this.area_id = area_id;
	}

	public String getParentid()
	{
		return parentid;
	}

	public void setParentid(String parentid)
	{
		this.parentid = parentid;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}

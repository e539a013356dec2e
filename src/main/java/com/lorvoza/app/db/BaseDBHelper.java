/*
 * Declares per-table storage for items of type T: save, update, find by id, delete, count and
 * list. Each subclass gets the application Context from BaseApplication.
 */
package com.lorvoza.app.db;

import android.content.Context;

import com.lorvoza.app.BaseApplication;

import java.util.List;

public abstract class BaseDBHelper<T> {
	protected Context getContext(){
		return BaseApplication.getAppContext();
	}
	abstract public String getTable();
	abstract public void save(T data);
	abstract public void update(T data);
	abstract public T find(String id);
	abstract public void delete(String id);
	abstract public void deleteAll();
	abstract public int getCount();
	abstract public List<T> getAllData();
}

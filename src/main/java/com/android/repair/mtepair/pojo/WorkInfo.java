/*
 * One entry in a repair category list, compared for equality by name alone.
 */
package com.android.repair.mtepair.pojo;

import java.io.Serializable;

/**
 * description 维修分类条目
 * 
 */
public class WorkInfo implements Serializable{
	public int id;
	public String icon;
	public String name;
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof WorkInfo) {
			WorkInfo info = (WorkInfo) o;
			// Calls equals on this object's own name, so that name must not be null.
			isEqual = name.equals(info.name);
		}
		return isEqual;
	}
}

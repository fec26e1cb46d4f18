/*
 * A process-wide singleton whose init fills deviceList and jobList from a bundled raw JSON
 * resource. Both lists stay null until init has run.
 */
package com.android.repair.mtepair.pojo;

import android.content.res.Resources;

import com.android.repair.mtepair.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WorkerSet {
	public String[] category = {"维修类型", "维修工种"};
	public List<WorkInfo> deviceList;
	public List<WorkInfo> jobList;
	
	private static WorkerSet instance;
	
	private WorkerSet() {}
	
	public static WorkerSet getInstance() {
		if (instance == null) {
			instance = new WorkerSet();
		}
		return instance;
	}
	
	public void init(Resources res) {
		String ret = "";
		try {
			InputStream inputStream = res.openRawResource(R.raw.worker_categroy);
			// available() is taken as the whole resource size, and one read fills the buffer. If
			// reading fails, ret stays empty, so the JSON parse below throws, the error is logged,
			// and the lists are left unchanged.
			int size = inputStream.available();
			// Read the entire resource into a local byte buffer.
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			ret = new String(buffer, "utf-8");
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String list;
		try {
			JSONArray jsonArray = new JSONArray(ret);
			// The array's first object supplies deviceList and its second supplies jobList, each
			// taken from a string field named list that holds a JSON array of WorkInfo.
			list = jsonArray.getJSONObject(0).getString("list");
			deviceList = gson.fromJson(list, new TypeToken<List<WorkInfo>>() {
			}.getType());
			list = jsonArray.getJSONObject(1).getString("list");
			jobList = gson.fromJson(list, new TypeToken<List<WorkInfo>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

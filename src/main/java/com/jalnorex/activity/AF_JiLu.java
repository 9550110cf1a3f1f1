/*
 * Reads the alarm records under the database read lock and shows them through an inner BaseAdapter
 * that works on the same list object. Each row's delete button first drops the row from that list
 * and redraws, then deletes the record by its "id" under the write lock and posts message 1 to the
 * handler hand, which notifies the adapter again. The same ChitChatSQL helper serves the read and
 * every delete.
 */
package com.jalnorex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.DatabaseReadWriteLock;
import com.jalnorex.monitor.OnDatabaseIdleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the stored alarm records from selectFangQuJiLu, one row each, with a delete button per
 * row.
 */
public class AF_JiLu extends Activity 
{
	private ListView nvalist;
	/**
	 * After getDate this is the list returned by selectFangQuJiLu, and the adapter keeps it as
	 * temp, so rows removed through the adapter are removed here too.
	 */
	private List<Map<String,String>> listmap=new ArrayList<Map<String,String>>();
	private MyListViewAdapter listviewAdapter;
	private Map<String,String> map=new HashMap<String,String>();
	private ChitChatSQL sql=new ChitChatSQL(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.afjilu);
		nvalist=(ListView) findViewById(R.id.nvalist);
		
	getDate();
	}
	
	public void getDate()
	{
		new DatabaseReadWriteLock().readDatabase(new OnDatabaseIdleListener() {
			@Override
			public void OnDatabaseIdle() {
				// The adapter is rebuilt around the new list each time getDate runs, and is
				// attached to nvalist only after that.
				listmap=sql.selectFangQuJiLu();
				listviewAdapter=new MyListViewAdapter(AF_JiLu.this, listmap);
				nvalist.setAdapter(listviewAdapter);
			}
		});
	}
	
	public class MyListViewAdapter extends BaseAdapter 
	{
		List<Map<String,String>> temp;
	    private LayoutInflater mInflater;
	    public MyListViewAdapter(Context context,List<Map<String,String>> listview)
	    {
	        this.mInflater=LayoutInflater.from(context);
	       temp=listview;
	    }
	    @Override
	    public int getCount() 
	    {
	        return temp.size();
	    }
	    @Override
	    public Object getItem(int position) 
	    {
	        return temp.get(position);
	    }
	    @Override
	    public long getItemId(int position) 
	    {
	        // Row ids are just positions, so they shift when a row above is deleted.
	        return position;
	    }
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	// map is captured when the row is bound, so the delete below uses the id of the record this
	// row showed at that time. A recycled convertView gets a fresh click listener on each bind.
	final Map<String,String> map=temp.get(position);
        if (convertView == null) 
        {
        	convertView=mInflater.inflate(R.layout.afjilu_item, null);
        }
        TextView name=(TextView) convertView.findViewById(R.id.name);
        name.setText(map.get("name")+"入侵检测告警");
        TextView shijian=(TextView) convertView.findViewById(R.id.shijian);
        shijian.setText(map.get("shijian"));
        Button shanchu=(Button) convertView.findViewById(R.id.shanchu);
         shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				try
				{
					// Any exception from the list removal is ignored, and the database delete
					// below runs either way.
					temp.remove(position);
					notifyDataSetChanged();
				}
				catch (Exception e) 
				{}
				new DatabaseReadWriteLock().writeDatabase(new OnDatabaseIdleListener() {
					
					@Override
					public void OnDatabaseIdle() {
						sql.deleteFangQuJiLu(map.get("id"));
						// The refresh goes through hand, which was created with the activity, so
						// the adapter is notified on the UI thread.
						hand.sendEmptyMessage(1);
					}
				});
			}
		});
        return convertView;
  }
}
	
	private Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 1:
				// The adapter is told that a row was removed from temp, its list, so the row
				// disappears here.
				listviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}

/*
 * Lists running processes split into user and system groups, shows the process count and memory,
 * and kills checked packages on demand. loadAppInfo fetches TaskInfo objects on a background
 * thread, then sends LOAD_INFO_FINISH to the handler. On the main thread, the handler fills the
 * header texts, splits taskinfos into usertaskinfos and systaskinfos, and installs the adapter.
 * The adapter lays rows out as user header, user tasks, system header, system tasks, with the
 * system part counted only when isshow is true.
 */
package hubei.hg.hyz.activites;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hubei.hg.hyz.R;
import hubei.hg.hyz.domain.TaskInfo;
import hubei.hg.hyz.engine.TaskInfoProvider;
import hubei.hg.hyz.utils.MyToast;
import hubei.hg.hyz.utils.TextFormater;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程管理
 * @ClassName: TaskmanagerActivity 
 */
public class TaskmanagerActivity extends Activity {

	protected static final int LOAD_INFO_FINISH = 31;
	private TextView tv_process;
	private TextView tv_memory;
	private LinearLayout ll_apploading;
	private ListView lv_taskmanager;
	private ActivityManager am;
	private TaskInfoProvider provider;
	private TaskManagerAdapter adapter;
	private List<TaskInfo> taskinfos;
	private List<TaskInfo> systaskinfos;
	private List<TaskInfo> usertaskinfos;
	private SharedPreferences sp;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_INFO_FINISH:
				//线程加载完成可以隐藏控件
				ll_apploading.setVisibility(View.INVISIBLE);
				
				// Both memory texts are built here because getTotalMemory iterates taskinfos,
				// which is set only once loading has finished.
				tv_process.setText("当前进程数("+getProcessCount()+")");
				// Only the part of the formatted total before its first '.' is kept and "MB" is
				// appended; a text such as "1843.25" would show as "1843MB".
				tv_memory.setText("可用/总内存:"+
				getAvaiMemory()+"/"+getTotalMemory().substring(0,getTotalMemory().indexOf(".")) +"MB");
			
				// sp must be assigned before the adapter is created, because getCount reads it.
				sp = getSharedPreferences("config",MODE_PRIVATE);
				//区分进程集合
				usertaskinfos = new ArrayList<TaskInfo>();
				systaskinfos = new ArrayList<TaskInfo>();
				// Each task goes into exactly one group by isUsertask. The groups hold the same
				// objects as taskinfos, so a check made through either group is seen by clear.
				for(TaskInfo info : taskinfos){
					if(info.isUsertask()){
						usertaskinfos.add(info);
						
					}else{
						systaskinfos.add(info);
					}
				}
				// A new adapter is built per load; it reads the three lists directly on every call
				// rather than copying them.
				adapter = new TaskManagerAdapter();
				lv_taskmanager.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskmanager);
		
		tv_process = findViewById(R.id.tv_task_manger_count);
		tv_memory = findViewById(R.id.tv_task_manger_memoryinfo);
		ll_apploading = findViewById(R.id.ll_task_manger_loading);
		lv_taskmanager = findViewById(R.id.lv_task_manager);
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		provider = new TaskInfoProvider(getApplication());
		
		loadAppInfo();
		
		//给listview添加点击事件
		lv_taskmanager.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = lv_taskmanager.getItemAtPosition(position);
				// Header rows return an Integer from getItem, so the instanceof check skips them.
				if(obj instanceof TaskInfo){
					CheckBox cb = view.findViewById(R.id.cb_task_item);
					
					TaskInfo taskinfo = (TaskInfo)obj;
					//本程序自身的进程不可勾选
					if(taskinfo.getPackname().equals(getPackageName())){
						return;
					}
					// Checked state lives on the TaskInfo as well as the checkbox so it survives
					// row recycling; getView reapplies it.
					if(taskinfo.isChecked()){
						taskinfo.setChecked(false);
						cb.setChecked(false);
					}else{
						taskinfo.setChecked(true);
						cb.setChecked(true);
					}
				}
			}
		});
		
		lv_taskmanager.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = lv_taskmanager.getItemAtPosition(position);
				if(obj instanceof TaskInfo){
					TaskInfo taskinfo = (TaskInfo)obj;
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory("android.intent.category.DEFAULT");
					
					// Opens the system app-details screen for this task through a URI of the form
					// package: followed by the package name.
					intent.setData(Uri.parse("package:"+taskinfo.getPackname()));
					startActivity(intent);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}



	private void loadAppInfo() {
		
		// The loading panel stays visible until the handler hides it.
		ll_apploading.setVisibility(View.VISIBLE);
		
		//开启线程加载信息
		new Thread(){
			public void run() {
				// taskinfos is written on this worker thread and read on the main thread only
				// after this message is handled.
				taskinfos = provider.getAllTask();
				
				Message msg = Message.obtain();
				msg.what = LOAD_INFO_FINISH;
				handler.sendMessage(msg);
			};
		}.start();
		
		
	}



	/**
	 * 获得正在运行的进程数
	 * @return
	 */
	private int getProcessCount() {
		// The count comes straight from the system, independent of the loaded list, so it can
		// differ from the number of rows shown.
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		return appProcesses.size();
	}
	/**
	 * 获得剩余内存空间
	 * @return
	 */
	private String getAvaiMemory() {
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		
		return TextFormater.getDataSize(outInfo.availMem);
	}
	/**
	 * 获得总内存空间
	 * @return
	 */
	private String getTotalMemory() {
		MemoryInfo outInfo = new MemoryInfo();
		am.getMemoryInfo(outInfo);
		
		// The "total" is available memory plus the summed sizes of listed tasks: for example, 300
		// free plus tasks of 100 and 50 gives 450.
		long totalMem = outInfo.availMem;
		
		for(TaskInfo info : taskinfos){
			totalMem +=info.getMemorysize();
			}
		return TextFormater.getDataSize(totalMem);
	}
	/**
	 * 适配器
	 * @ClassName: TaskManagerAdapter 
	 */
	private class TaskManagerAdapter extends BaseAdapter{

		@Override
		public boolean isEnabled(int position) {
			//用户进程和系统进程的标题行不可点击
			if(position ==0 || (position == (usertaskinfos.size()+1))){
				return false;
			}
			return super.isEnabled(position);
		}
		
		@Override
		public int getCount() {
			// With isshow false, only the user header and user rows are counted, so system rows
			// are never requested. With isshow true, both headers add 2: for example, 3 user and 5
			// system tasks give 10 rows.
			return sp.getBoolean("isshow", false)?taskinfos.size()+2:usertaskinfos.size()+1;
		}

		@Override
		public Object getItem(int position) {
			if(position == 0){
				return position;
			}else if(position < (usertaskinfos.size()+1)){
				return usertaskinfos.get(position-1);
			}else if(position == (usertaskinfos.size()+1)){
				return position;
			}else{
				// The system index subtracts the user count and both headers; with 3 user tasks,
				// position 5 maps to systaskinfos index 0.
				return systaskinfos.get((position-usertaskinfos.size()-2));
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if(position == 0){
				// Header rows are new TextViews each time. The inflate checks below reject a
				// TextView convertView, so a header is never reused as a task row.
				TextView textView = new TextView(getApplicationContext());
				
				textView.setBackgroundColor(Color.GRAY);
				textView.setTextSize(20f);
				
				textView.setText("用户进程 ("+usertaskinfos.size()+")");
				view = textView;
			}else if(position<=usertaskinfos.size()){
				if(convertView == null || convertView instanceof TextView){
					view = View.inflate(getApplicationContext(), R.layout.taskmanager_items, null);
					holder = new ViewHolder();
					holder.tv_name = view.findViewById(R.id.tv_task_item_name);
					holder.tv_memory = view.findViewById(R.id.tv_task_item_mem);
					holder.iv_icon = view.findViewById(R.id.iv_task_item_icon);
					holder.cb_taskclear = view.findViewById(R.id.cb_task_item);
					view.setTag(holder);
				}else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				// Position 1 is the first user task, hence the shift by one header.
				int newposition = position-1;
				TaskInfo info = usertaskinfos.get(newposition);
				holder.tv_name.setText(info.getTaskname());
				String memory = TextFormater.getDataSize(info.getMemorysize());
				holder.tv_memory.setText("内存: "+memory);
				holder.iv_icon.setImageDrawable(info.getTaskicon());
				//本程序自身的进程隐藏勾选框
				if(info.getPackname().equals(getPackageName())){
					holder.cb_taskclear.setVisibility(View.INVISIBLE);
				}else {
					holder.cb_taskclear.setVisibility(View.VISIBLE);
				}
				// Checked state is reapplied on every bind so a recycled row never keeps the
				// previous task's check.
				holder.cb_taskclear.setChecked(info.isChecked());
			}
				else if(position == (usertaskinfos.size()+1)){
					TextView textView = new TextView(getApplicationContext());
					
					textView.setTextSize(20f);
					textView.setBackgroundColor(Color.GRAY);
					
					textView.setText("系统进程("+systaskinfos.size()+")");
					view = textView;
				}
				
				else {
					if(convertView == null || convertView instanceof TextView){
						view = View.inflate(getApplicationContext(), R.layout.taskmanager_items, null);
						holder = new ViewHolder();
						holder.tv_name = view.findViewById(R.id.tv_task_item_name);
						holder.tv_memory = view.findViewById(R.id.tv_task_item_mem);
						holder.iv_icon = view.findViewById(R.id.iv_task_item_icon);
						holder.cb_taskclear = view.findViewById(R.id.cb_task_item);
						view.setTag(holder);
					}else {
						view = convertView;
						holder = (ViewHolder) view.getTag();
					}
					// For example, with 3 user tasks, position 6 gives 6-3-2 = 1.
					int newposition = position-usertaskinfos.size()-2;
					TaskInfo info = systaskinfos.get(newposition);
					holder.tv_name.setText(info.getTaskname());
					String memory = TextFormater.getDataSize(info.getMemorysize());
					holder.tv_memory.setText("内存: "+memory);
					holder.iv_icon.setImageDrawable(info.getTaskicon());
					holder.cb_taskclear.setChecked(info.isChecked());
					holder.cb_taskclear.setVisibility(View.VISIBLE);
					
			}
			return view;
		}
	}
	/**
	 * Holds a row's child views via setTag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder{
		TextView tv_name;
		TextView tv_memory;
		ImageView iv_icon;
		CheckBox cb_taskclear;
	}
	

	/**
	 * 清理进程
	 * @param v
	 */
	public void clear(View v){

		// Until the list has loaded there is nothing to clear.
		if(adapter == null){
			return;
		}
		//释放内存个数
		int count = 0;
		//释放内存大小
		long mem = 0;
		
		List<TaskInfo> killtasks = new ArrayList<TaskInfo>();
		// Each checked package is killed, and the count and summed size are tallied for the toast.
		for(TaskInfo info:taskinfos){
			if(info.isChecked()){
				count++;
				mem +=info.getMemorysize();
				am.killBackgroundProcesses(info.getPackname());
			}
		}
		// Checked tasks are gathered into killtasks first, because removing from taskinfos inside
		// a for-each over it would throw ConcurrentModificationException.
		for(int i=0;i<taskinfos.size();i++){
			TaskInfo cleartask = taskinfos.get(i);
			if(cleartask.isChecked()){
				killtasks.add(cleartask);
			}
		}
		
		// Each task is removed from taskinfos and from whichever group holds it, so adapter
		// positions stay consistent with all three lists.
		for(TaskInfo task:killtasks){
			//清理总集合
			taskinfos.remove(task);
			//清理list集合
			if(usertaskinfos.contains(task)){
				usertaskinfos.remove(task);
			}
			if(systaskinfos.contains(task)){
				systaskinfos.remove(task);
			}
			
		}
		//提示信息
		MyToast.show(getApplication(), R.drawable.clear, "共清理了"+count+"个程序\n释放了"+TextFormater.getDataSize(mem)+"内存");
		
		// Makes the list recount and rebind, so the header counts and rows reflect the removals.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 进程设置
	 * @param v
	 */
	public void set(View v){
		Intent intent = new Intent(TaskmanagerActivity.this,TaskManagerSetting.class);
		// Request code 0 is not checked in onActivityResult; only the result code matters.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getCount rereads isshow on refresh, so the system section appears or disappears without
		// reloading. The adapter check covers a return before loading finished.
		if(resultCode == TaskManagerSetting.CHANGED_SET && adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
}

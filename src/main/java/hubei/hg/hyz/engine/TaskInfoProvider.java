/*
 * Builds a list of TaskInfo entries, one per running app process reported by ActivityManager. For
 * each process it reads the pid and name and asks for its memory use. It then looks the name up in
 * PackageManager to get the label, icon and user/system flag. When that lookup throws, the
 * launcher icon and the raw process name are used instead.
 */
package hubei.hg.hyz.engine;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import hubei.hg.hyz.R;
import hubei.hg.hyz.domain.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoProvider {
	private PackageManager pm;
	private Context context;
	private ActivityManager am;
	/**
	 * Replaced by a new list on each getAllTask call, so a list returned earlier is not changed by
	 * later calls.
	 */
	private List<TaskInfo> taskInfos;
	public TaskInfoProvider(Context context){
		this.context = context;
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		pm = context.getPackageManager();
	}
	
	public List<TaskInfo> getAllTask(){
		taskInfos = new ArrayList<TaskInfo>();
		TaskInfo taskinfo =null;
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for(RunningAppProcessInfo app:appProcesses){
			taskinfo = new TaskInfo ();
			//进程的id值，和进程唯一绑定的id值
			int appPid = app.pid;
			taskinfo.setPid(appPid);
			//进程名默认是包名
			String packname = app.processName;
			taskinfo.setPackname(packname);
			//获取进程占用的内存大小
			Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{appPid});
			int taskmemory = memoryInfos[0].getTotalPrivateDirty();
			// getTotalPrivateDirty reports kilobytes, and multiplying by 1024 stores bytes; for
			// example, 2048 KB becomes 2097152.
			taskinfo.setMemorysize(taskmemory * 1024);
			
			//通过包名去包管理器获取图标和名称并且封装进程的bean对象中
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packname, PackageManager.GET_UNINSTALLED_PACKAGES);
				ApplicationInfo info = packageInfo.applicationInfo;
				if(taskFilter(info)){
					taskinfo.setUsertask(true);
				}else{
					taskinfo.setUsertask(false);				
				}
				taskinfo.setTaskicon(info.loadIcon(pm));
				taskinfo.setTaskname(info.loadLabel(pm).toString());
			} catch (Exception e) {
				// Reached when the process name is not a package name the manager knows; usertask
				// then keeps its default false.
				taskinfo.setTaskicon(context.getResources().getDrawable(R.drawable.ic_launcher));
				taskinfo.setTaskname(packname);
				e.printStackTrace();
			}
			taskInfos.add(taskinfo);
		}
		return taskInfos;
	}
	/**
	 * 判断一个进程是否是用户进程
	 */
	private boolean taskFilter(ApplicationInfo info){
		// An updated system app counts as a user task even though FLAG_SYSTEM is also set; only
		// system apps that were never updated return false.
		if((info.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
			//若用户自己升级安装了系统软件，则认定为用户进程
			return true;
		}else if((info.flags&ApplicationInfo.FLAG_SYSTEM) == 0){
			//表示是用户进程
			return true;
		}else{
			return false;
		}
	}
}

/*
 * Static helpers over ActivityManager that the widget uses: one kills background processes, one
 * counts running processes, and one formats available memory. Each call fetches the system service
 * afresh and keeps no state.
 */
package hubei.hg.hyz.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class TaskUtil {
	/**
	 * 杀死所有正在运行进程中的后台进程
	 */
	public static void killbackgroundTask(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		for(RunningAppProcessInfo info:infos){
			String packname = info.processName;
			am.killBackgroundProcesses(packname);
		}
	}
	/**
	 * 获取当前的进程总数
	 */
	public static int getProcessCount(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		// Counts every process the system reports to this app, system ones included.
		return infos.size();
	}
	/**
	 * 获取当前剩余内存
	 */
	public static String getAvailMemory(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo outInfo =new MemoryInfo();
		am.getMemoryInfo(outInfo);
		// availMem is in bytes; turning it into display text is left to TextFormater.getDataSize.
		long availMem = outInfo.availMem;
		return TextFormater.getDataSize(availMem);
	}
}

/*
 * Plain data holder for one running process: its pid, process name (stored as the package name),
 * display label and icon, memory use and two flags. Each field has a getter and setter, with no
 * checks on the values.
 */
package hubei.hg.hyz.domain;

import android.graphics.drawable.Drawable;

public class TaskInfo {
	private Drawable taskicon;
	private String taskname;
	private String packname;
	/**
	 * As filled by TaskInfoProvider, this holds bytes, not kilobytes.
	 */
	private long memorysize;
	private boolean checked;
	private int pid;
	/**
	 * True for non-system apps and for system apps the user has updated, as decided by
	 * TaskInfoProvider.taskFilter.
	 */
	private boolean usertask;
	
	
	public Drawable getTaskicon() {
		return taskicon;
	}
	public void setTaskicon(Drawable taskicon) {
		this.taskicon = taskicon;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getPackname() {
		return packname;
	}
	public void setPackname(String packname) {
		this.packname = packname;
	}
	public long getMemorysize() {
		return memorysize;
	}
	public void setMemorysize(long memorysize) {
		this.memorysize = memorysize;
	}
	
	
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public boolean isUsertask() {
		return usertask;
	}
	public void setUsertask(boolean usertask) {
		this.usertask = usertask;
	}
	
	

}

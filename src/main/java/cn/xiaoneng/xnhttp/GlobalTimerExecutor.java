/*
 * Runs registered ITimerExecutor callbacks on one shared Timer that ticks every timerInterval ms.
 * addITimerExecutor registers a callback with a period in ticks and starts the Timer if it isn't
 * running. On each tick a per-callback counter is checked, and when the period is reached execute
 * gets a running 1-based call count. Three maps keyed by callback hold period, tick counter and
 * call count, and are added and removed together. When a tick finds no callbacks, the Timer is
 * cancelled and the singleton cleared, so the next getInstance builds a new object.
 */
package cn.xiaoneng.xnhttp;

import cn.xiaoneng.utils.NtLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalTimerExecutor {

	private static GlobalTimerExecutor _instance = null;
	private Timer timer = null;
	private long timerInterval = 1000;
	
	/**
	 * Period in ticks per callback; its keys decide which callbacks a tick visits.
	 */
	private Map<ITimerExecutor, Integer> itimerExecutorMap = new ConcurrentHashMap<ITimerExecutor, Integer>();
	
	/**
	 * Times each callback has fired; execute receives the value after it is incremented, so the
	 * first call gets 1.
	 */
	private Map<ITimerExecutor, Integer> itimerRepeatTimeCountMap = new ConcurrentHashMap<ITimerExecutor, Integer>();
	
	/**
	 * Ticks since the last firing; it starts at 0 so a new callback fires on its first tick.
	 */
	private Map<ITimerExecutor, Integer> itimerWaitExecutorMap = new ConcurrentHashMap<ITimerExecutor, Integer>();


	

	private GlobalTimerExecutor(){
		
	}
	
	public static GlobalTimerExecutor getInstance() {
		if(_instance == null){
			_instance = new GlobalTimerExecutor();
		}
		return _instance;
	}



	private void runGlobalTimerExecutor(){
		if(timer != null){
			return;
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				try{
					
					NtLog.i_ui("GlobalTimerExecutor", "itimerExecutorMap.size()=" + itimerExecutorMap.size());
					
					// Shares the lock with addITimerExecutor, so a registration cannot land
					// between the empty check and the Timer being stopped.
					synchronized(GlobalTimerExecutor.this){
						if(itimerExecutorMap.size() == 0){
							stopGlobalTimerExecutor();
							return;
						}
					}

					for(ITimerExecutor iTimer : itimerExecutorMap.keySet()){
						try{

						if(itimerExecutorMap.get(iTimer) == null){
							continue;
						}
					    int current = itimerWaitExecutorMap.get(iTimer);
					    int need = itimerExecutorMap.get(iTimer);
					    NtLog.i_ui("GlobalTimerExecutor", "iTimer="+iTimer.toString()+",current="+current+",need="+need);
						// With need=3, ticks 0, 3 and 6 fire, about every 3 s at 1000 ms. A need
						// of 0 throws, which the catch below absorbs, and only this executor is
						// skipped for that tick.
						if( current % need == 0){
						    NtLog.i_ui("GlobalTimerExecutor", "iTimer="+iTimer.toString());
							int repeatTime = itimerRepeatTimeCountMap.get(iTimer);
							repeatTime = repeatTime + 1;
							itimerRepeatTimeCountMap.put(iTimer, repeatTime);
							iTimer.execute(repeatTime);
							current=0;
						} 
						
						itimerWaitExecutorMap.put(iTimer, current+1);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 0, timerInterval);
	}
	
	
	
	private void stopGlobalTimerExecutor(){
		if(timer == null){
			return;
		}
		timer.cancel();
		timer = null;
		// Clearing _instance makes the next getInstance return a new object with empty maps.
		_instance = null;
	}
	
	
	public synchronized void addITimerExecutor(ITimerExecutor iTimer,Integer repeatTime){
		if(iTimer == null){
			return;
		}
		// A callback that is already registered keeps its original period and counters.
		if(itimerExecutorMap.containsKey(iTimer)){
			return;
		}
		itimerExecutorMap.put(iTimer, repeatTime);
		itimerWaitExecutorMap.put(iTimer, 0);
		itimerRepeatTimeCountMap.put(iTimer, 0);
		runGlobalTimerExecutor();
	}
	
	
	public void removeITimerExecutor(ITimerExecutor iTimer){
		if(iTimer == null){
			return;
		}
		NtLog.i_ui("removeITimerExecutor", "removeITimerExecutoriTimer2="+iTimer.toString());
		itimerExecutorMap.remove(iTimer);
		itimerRepeatTimeCountMap.remove(iTimer);
		itimerWaitExecutorMap.remove(iTimer);
	}
}

/*
 * Process-wide holder for one cached thread pool: getThread creates it on first use, closeThread
 * shuts it down and drops it, and the next getThread then builds a fresh pool.
 */
package cn.xiaoneng.xnhttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalThreadPool {

	ExecutorService mES = null;
	
	
	private GlobalThreadPool() {
	}
	
	
	public static GlobalThreadPool getInstance(){
		return ThreadPoolsFactory.instance;
	}
	
	public Object readResolve(){
		return getInstance();
	}
	
	public ExecutorService getThread(){
        
        if(mES == null) {
            mES = Executors.newCachedThreadPool();
        }
        
        return mES;
        
    }
	
	public void closeThread() {
	    
	    if(mES != null) {
	        mES.shutdown();
	        mES = null;
	    }
	    
	}
	
	/**
	 * Holder idiom: the single instance is built when this nested class is first loaded, on the
	 * first getInstance call.
	 */
	private static class ThreadPoolsFactory{
		private static GlobalThreadPool instance = new GlobalThreadPool();
	}
	

}

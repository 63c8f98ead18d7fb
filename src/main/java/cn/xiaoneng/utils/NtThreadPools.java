/*
 * Holds one shared cached thread pool through a holder-class singleton. getThread creates the pool
 * on first use. closeThread shuts the pool down but keeps the reference, so getThread afterwards
 * returns that shut-down pool, which rejects new tasks.
 */
package cn.xiaoneng.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NtThreadPools {

	ExecutorService mES=null;
	private NtThreadPools()
	{

	}

	private static class NtThreadPoolsFactory {
		/**
		 * The holder class is initialized on the first getInstance call, creating the single
		 * instance at that point.
		 */
		private static NtThreadPools instance = new NtThreadPools();// 静态初始化器，由JVM来保证线程安全
	}

	/**
	 * 获取模型实例的唯一方法
	 * 
	 * @return
	 */
	public static NtThreadPools getInstance() {
		return NtThreadPoolsFactory.instance;
	}

	/**
	 * 防止反序列化重新创建对象
	 * 
	 * @return
	 */
	public Object readResolve() {
		return getInstance();
	}
	
	public ExecutorService getThread() {
		if (mES==null) {
			mES = Executors.newCachedThreadPool();
		}
		return mES;
	}

	/*
	 * 线程池关闭
	 */
	public void closeThread() {
		if (mES != null) {
			mES.shutdown();
		}
	}
}
